/*
 * Stores the last red-rain time in the private "app" SharedPreferences. It needs AppConfig.context
 * to be set, and it returns 0 when nothing was saved.
 */
package app.common.core.util.helper

import android.content.Context
import app.common.core.util.AppConfig

object SpUtil {
    private const val KEY_LAST_REDRAIN_TIME = "last_redrain_time"

    private fun prefs() = AppConfig.context.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun getLastRedrainTime(): Long = prefs().getLong(KEY_LAST_REDRAIN_TIME, 0)

    fun setLastRedrainTime(time: Long) {
        prefs().edit().putLong(KEY_LAST_REDRAIN_TIME, time).apply()
    }
}

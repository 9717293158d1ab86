/*
 * Sends app messages at debug level; tests match them through ShadowLog.
 */
package app.common.core.util.helper

import android.util.Log

object LogUtil {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

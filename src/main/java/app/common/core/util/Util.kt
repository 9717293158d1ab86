/*
 * Holds process-wide settings and small singletons. The channel is read from the app.channel
 * system property and defaults to video_ks. The Android Context must be set by MainActivity before
 * anything reads the device id. DeviceInfo reads ANDROID_ID, and StatReporter only writes each
 * report to the debug log.
 */
package app.common.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import app.common.core.util.helper.LogUtil

object AppConfig {
    /**
     * Read once when the object is first used; Home.open overwrites it for each test.
     */
    var channel: String = System.getProperty("app.channel", ChannelType.VIDEO_KS.type)
    /**
     * Reading it before MainActivity.onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
}

enum class ChannelType(val type: String) {
    VIDEO_KS("video_ks")
}

class DeviceInfo private constructor() {
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String =
        Settings.Secure.getString(AppConfig.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    companion object {
        private val instance = DeviceInfo()

        fun get(): DeviceInfo = instance
    }
}

object StatReporter {
    class Tracker private constructor() {
        fun report(page: String, name: String, action: String, value: Int, extra: String) {
            // value and extra are only formatted into the log line; nothing leaves the process.
            LogUtil.log("StatReporter", "$page $name $action $value $extra")
        }

        companion object {
            private val instance = Tracker()

            fun getInstance(): Tracker = instance
        }
    }
}

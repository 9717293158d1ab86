/*
 * Every test calls open, which resets the UserStore fields that gate dialogs and starts a new
 * AppServer. open lets the caller edit the server's JSON state before any request, points
 * ApiClient and the channel at that server, and builds MainActivity through setup (create, start,
 * resume). close tears both down and must follow each open, as HomeTest's @After does. Replies are
 * served on other threads, so the wait helpers idle the main looper again and again until a
 * condition or a log line shows up, failing after five seconds. advance moves Robolectric's
 * main-looper clock so delayed posts, such as the 2 s load and countdown ticks, fire.
 */
package com.xq.qyad

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import app.common.core.net.ApiClient
import app.common.core.util.AppConfig
import app.common.core.util.ChannelType
import app.common.core.util.helper.UserStore
import com.google.gson.JsonObject
import com.xq.qyad.ui.MainActivity
import com.xq.qyad.ui.v2.dsp.DspKSHomeFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import server.AppServer
import java.time.Duration

/** Opens MainActivity against a fresh server replacement and drives the main looper. */
object Home {
    lateinit var server: AppServer
    lateinit var controller: ActivityController<MainActivity>

    /**
     * prepare edits the server's JSON state, keyed by call path as at shows.
     */
    fun open(channel: String = ChannelType.VIDEO_KS.type, prepare: JsonObject.() -> Unit = {}): DspKSHomeFragment {
        // UserStore is one instance for the whole process, so values left by an earlier test would
        // otherwise carry into this one.
        UserStore.getInstance().apply { showUpdate = false; login = null; signPopupEnabled = true }
        server = AppServer()
        // Runs before the activity exists, so even the first requests see the edited state.
        server.state.prepare()
        // The new baseUrl makes ApiClient.create build a fresh Retrofit for this server.
        ApiClient.baseUrl = server.start().baseUrl
        AppConfig.channel = channel
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get().homeFragment
    }

    fun close() {
        controller.pause().stop().destroy()
        server.stop()
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    fun waitFor(condition: () -> Boolean) {
        // Example: a reply that takes 30 ms is seen on the second or third pass, since each pass
        // idles the looper and then sleeps 20 ms.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // idle runs only tasks that are already due; delayed posts need advance.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) {
                return
            }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun waitForLog(msg: String) = waitFor { ShadowLog.getLogs().any { it.msg == msg } }

    /**
     * Fires only work due within the given time; anything posted from replies that arrive later
     * still needs waitFor.
     */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun <T : View> view(id: Int): T = controller.get().findViewById(id)

    /** Runs the 2 s delay and waits for the sign info and red-rain data it loads. */
    fun loadDelayed(fragment: DspKSHomeFragment) {
        advance(2000)
        waitForLog("getSignInfo 成功")
        // Read through reflection; the wait ends once the fragment has stored the red-rain reply.
        val redRain = DspKSHomeFragment::class.java.getDeclaredField("redrainBean").apply { isAccessible = true }
        waitFor { redRain.get(fragment) != null }
    }

    fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * Joins title and message with '|', or returns an empty string when no dialog exists. Example:
     * 恭喜获得|金币 +1200\n提现券 3张.
     */
    fun dialogText(): String = dialog()?.let { shadowOf(it).run { "$title|$message" } } ?: ""

    fun rewardText(): String {
        waitFor { dialogText().startsWith("恭喜获得") }
        return dialogText()
    }

    fun click(button: Int) {
        // Idling afterwards runs the work the click posted, such as dismissing the dialog.
        dialog()!!.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Server data by call path, then keys: `at("sign/info", "sign", "user")`. */
    fun JsonObject.at(vararg keys: String): JsonObject = keys.fold(this) { o, key -> o[key].asJsonObject }
}

/*
 * Drives the home screen end to end under Robolectric against AppServer, with Home.open in each
 * test and Home.close after it. Tests edit the server's JSON before opening. They wait on log
 * lines or stored values because replies arrive off the main thread. They move the looper clock to
 * fire the 2 s delayed load, countdown ticks and animations. UserStore is shared by all tests, so
 * a test that checks a value first sets it to something it can tell apart. The default server data
 * gives 1280 coins, and a 1200-coin award brings that to 2480.
 */
package com.xq.qyad

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import app.common.core.event.SignResultEvent
import app.common.core.util.helper.SpUtil
import app.common.core.util.helper.UserStore
import com.gxnnjj.hmdsp.R
import com.xq.qyad.Home.at
import com.xq.qyad.bean.MLogin
import com.xq.qyad.ui.dialog.LoginDialogActivity
import com.xq.qyad.ui.v2.drama.CircleView
import com.xq.qyad.ui.v2.drama.DramaPointView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val store = UserStore.getInstance()
    /**
     * Title and message of the award dialog for one 1200-coin, 3-ticket award, joined the way
     * Home.dialogText returns them.
     */
    private val award = "恭喜获得|金币 +1200\n提现券 3张"

    @After
    fun close() = Home.close()

    private fun shown(id: Int) = Home.view<View>(id).visibility == View.VISIBLE

    private fun text(id: Int) = Home.view<TextView>(id).text.toString()

    /**
     * Opens with sign/info reporting today as signed and redrain/data reporting the given rounds
     * left, 5 by default.
     */
    private fun signedToday(redRainRounds: Int = 5) = Home.open {
        at("sign/info", "sign", "user").addProperty("isSignToday", 1)
        at("redrain/data", "red_rain").addProperty("sy_num", redRainRounds)
    }

    @Test
    fun homeOpensWithContentPageCircleAndTaskBall() {
        val fragment = Home.open()
        val manager = Home.controller.get().supportFragmentManager
        // Detaching and reattaching rebuilds the fragment's view, so the check below needs the
        // content page to be found again in the new container.
        manager.beginTransaction().detach(fragment).commitNow()
        manager.beginTransaction().attach(fragment).commitNow()
        assertSame(fragment.contentPage!!.getFragment(), fragment.childFragmentManager.findFragmentById(R.id.container))
        assertTrue(shown(R.id.circle_view) && shown(R.id.rule_entry))
        Home.waitForLog("getTaskFloatBall 成功")
        fragment.onDramaPointRequested()
        // With the default task/ball data the countdown starts at 15 s; the zero-cooldown test
        // expects 20 s instead.
        assertEquals("15s", text(R.id.drama_point_view))
    }

    @Test
    fun loadsMyCenterTasksAndWithdrawalData() {
        // Cleared first so the wait below ends only when task/info's two daily items have been
        // stored.
        store.dailyTasks = emptyList()
        Home.open()
        Home.waitForLog("getMyCenter 成功")
        Home.waitForLog("getTxData 成功")
        Home.waitFor { store.dailyTasks.size == 2 }
        // Order is todayCoin, credits, welfare, txqNum, fragment, copied from user/center.
        assertEquals(listOf(1280L, 5600L, 3L, 2L, 7L), store.run { listOf(todayCoin, credits, welfare, txqNum, fragment) })
        assertEquals(1280L, Home.view<CircleView>(R.id.circle_view).coins)
        // The stored cash option's amount, then today_txflag, the ticket-task count and the rmb
        // string from tx/data.
        assertEquals(listOf(3000L, 3, 4, "30"), store.run { listOf(txCash!!.amount, todayTxflag, txqTaskNum, txRmb) })
    }

    @Test
    fun otherChannelHidesRuleEntryAndLoadsOnlyTaskBall() {
        // With a channel other than video_ks, only task/ball is requested, even after the 2 s
        // delay.
        Home.open("other")
        Home.advance(2000)
        Home.waitForLog("getTaskFloatBall 成功")
        assertEquals(View.INVISIBLE, Home.view<View>(R.id.rule_entry).visibility)
        assertEquals(listOf("task/ball"), Home.server.requests)
    }

    @Test
    fun loadRulesZeroCooldownNoOptionSignIndexFailuresAndToastFlag() {
        store.todayCoin = -1
        store.txRmb = "none"
        val fragment = Home.open {
            // Removing user/center makes that request fail; todayCoin must stay at -1 and no toast
            // may appear.
            remove("user/center")
            at("task/ball").addProperty("cdtime", 0)
            // With every cash amount set to 1000, tx/data still succeeds, but txRmb must stay
            // "none".
            at("tx/data")["cash"].asJsonArray.forEach { it.asJsonObject.addProperty("amount", 1000) }
            // One signed day is reported, and after loading the sign panel must stay hidden.
            at("sign/info", "sign", "user").addProperty("sevenSignDays", 1)
        }
        Home.waitForLog("getMyCenter 失败")
        Home.waitForLog("getTxData 成功")
        Home.waitForLog("getTaskFloatBall 成功")
        fragment.onDramaPointRequested()
        assertEquals("20s|-1|none|null", text(R.id.drama_point_view) + "|" + store.todayCoin + "|" + store.txRmb + "|" + ShadowToast.getLatestToast())
        Home.loadDelayed(fragment)
        assertFalse(store.signPanelVisible)
        // With the server stopped, the sign/do sent by the dialog's positive button fails, and the
        // failure must show the network toast.
        Home.server.stop()
        Home.click(BUTTON_POSITIVE)
        Home.waitFor { ShadowToast.getLatestToast() != null }
    }

    @Test
    fun redRainOverlayThenPanel() {
        val fragment = signedToday()
        Home.loadDelayed(fragment)
        // Pausing and resuming the activity is what shows the red-rain overlay here.
        Home.controller.pause().resume()
        Home.waitFor { shown(R.id.red_rain_layout) && Home.view<ImageView>(R.id.red_rain_image).drawable != null }
        // Showing the overlay stores the current time as the last red-rain time.
        assertTrue(System.currentTimeMillis() - SpUtil.getLastRedrainTime() < 5000)
        // After 3 s the overlay gives way to the panel, which reports the 5 rounds left.
        Home.advance(3000)
        assertTrue(!shown(R.id.red_rain_layout) && shown(R.id.red_rain_panel))
        assertEquals("今日剩5个红包每10分钟一轮", text(R.id.red_rain_count_text) + text(R.id.red_rain_cycle_text))
    }

    @Test
    fun bannerCloseAndRewardEntryPlayTheScene28Video() {
        Home.loadDelayed(signedToday())
        Home.waitForLog("getMyCenter 成功")
        val panel = Home.view<View>(R.id.red_rain_panel)
        // Each button hides the panel and raises a dialog. The banner's dialog is declined and the
        // reward entry's is accepted, so only one scene-28 video pays.
        for (button in listOf(R.id.banner_close_button, R.id.reward_entry_button)) {
            panel.visibility = View.VISIBLE
            Home.view<View>(button).performClick()
            assertFalse(shown(R.id.red_rain_panel))
            Home.click(if (button == R.id.reward_entry_button) BUTTON_POSITIVE else BUTTON_NEGATIVE)
        }
        assertEquals(award, Home.rewardText())
        // Coins go from 1280 to 2480 with the single 1200 award.
        assertEquals(listOf(2480L, 3L), listOf(store.todayCoin, store.txqNum))
        // The one report lowers the server's rounds from 5 to 4, and only one redrain/report was
        // sent.
        assertEquals(4, Home.server.state.at("redrain/data", "red_rain")["sy_num"].asInt)
        assertEquals(1, Home.server.requests.count { it == "redrain/report" })
    }

    @Test
    fun redRainCooldownAndFailedReport() {
        val fragment = signedToday(1)
        // 595 s ago is still inside the 10-minute cycle, so the resume must not show the overlay.
        SpUtil.setLastRedrainTime(System.currentTimeMillis() - 595_000)
        Home.loadDelayed(fragment)
        Home.controller.pause().resume()
        assertFalse(shown(R.id.red_rain_layout))
        // A scene-28 reward with ecpm 120 uses up the only round left.
        fragment.onRewardBack("120", 28)
        Home.rewardText()
        val coins = store.todayCoin
        // The second reward ends in a getRedrainData failure and adds no coins.
        fragment.onRewardBack("120", 28)
        Home.waitForLog("getRedrainData 失败")
        assertEquals(coins, store.todayCoin)
    }

    @Test
    fun dramaPointCountsDownPausesAndPaysTheScene41Video() {
        val fragment = signedToday()
        val drama = Home.view<DramaPointView>(R.id.drama_point_view)
        Home.waitForLog("getTaskFloatBall 成功")
        Home.waitForLog("getMyCenter 成功")
        // Three seconds spent paused don't count; one second after resuming counts exactly one
        // tick.
        Home.controller.pause()
        val left = drama.remaining
        Home.advance(3000)
        Home.controller.resume()
        Home.advance(1000)
        assertEquals(left - 1, drama.remaining)
        // 20 s runs the countdown past zero, so the click is accepted and hides the view.
        Home.advance(20_000)
        drama.performClick()
        fragment.onDramaPointRequested()
        assertFalse(shown(R.id.drama_point_view))
        assertTrue(Home.dialogText().startsWith("短视频转圈红包"))
        // Declining the offer restarts the countdown at 15 s.
        Home.click(BUTTON_NEGATIVE)
        assertEquals("15s", text(R.id.drama_point_view))
        Home.advance(15_000)
        drama.performClick()
        // Accepting plays the scene-41 video, which pays the same award as the red rain.
        Home.click(BUTTON_POSITIVE)
        assertEquals(award, Home.rewardText())
        assertEquals(2480L, store.todayCoin)
    }

    @Test
    fun pendingDialogsInOrderUpdateLoginSignRedRain() {
        val fragment = Home.open()
        // With an update pending and a login whose is_xs_award is 1, the sign request is held
        // back.
        store.showUpdate = true
        store.login = MLogin(1)
        fragment.showSignDialogIfNeeded()
        assertFalse("sign/info" in Home.server.requests)
        // After the delayed load the panel is marked visible, but no dialog opens while the update
        // is still pending.
        Home.loadDelayed(fragment)
        assertTrue(store.signPanelVisible)
        assertNull(Home.dialog())
        val activity = shadowOf(Home.controller.get())
        store.showUpdate = false
        // Each resume handles one pending step in order: first the login activity, then the sign
        // dialog, then the red-rain overlay.
        Home.controller.pause().resume()
        assertEquals(LoginDialogActivity::class.java.name, activity.nextStartedActivity.component!!.className)
        Home.controller.pause().resume()
        assertNull(activity.nextStartedActivity)
        val signDialog = Home.dialog()
        assertTrue(Home.dialogText().startsWith("已连续签到2天"))
        // Asking again while the sign dialog is showing keeps that same dialog.
        fragment.showSignDialogIfNeeded()
        assertSame(signDialog, Home.dialog())
        Home.controller.pause().resume()
        assertTrue(shown(R.id.red_rain_layout))
        // After the red-rain step, asking again opens a fresh sign dialog.
        fragment.showSignDialogIfNeeded()
        assertTrue(signDialog !== Home.dialog() && Home.dialogText().startsWith("已连续签到2天"))
        // Waits until user/center has been requested four times in total.
        Home.waitFor { Home.server.requests.count { it == "user/center" } == 4 }
    }

    @Test
    fun signingReachesTheServerAndHidesThePanelWhenThePopupIsEnabled() {
        val fragment = Home.open()
        Home.loadDelayed(fragment)
        val signDialog = Home.dialog()
        // The positive button sends sign/do; the server records isSignToday as 1 and the panel
        // flag clears.
        Home.click(BUTTON_POSITIVE)
        Home.waitFor { !store.signPanelVisible }
        assertEquals(1, Home.server.state.at("sign/info", "sign", "user")["isSignToday"].asInt)
        fragment.showSignDialogIfNeeded()
        assertSame(signDialog, Home.dialog())
        // With the popup turned off, a successful SignResultEvent must leave the panel flag set.
        store.signPanelVisible = true
        store.signPopupEnabled = false
        EventBus.getDefault().post(SignResultEvent(true))
        assertTrue(store.signPanelVisible)
    }

    @Test
    fun ruleEntryPulsesAndOpensTheRules() {
        Home.open()
        val rule = Home.view<View>(R.id.rule_entry)
        // The pulse is a ScaleAnimation attached to the entry once the screen opens.
        assertTrue(rule.animation is ScaleAnimation)
        rule.performClick()
        assertEquals("活动规则|" + rule.context.getString(R.string.rule_text), Home.dialogText())
    }

    @Test
    fun callerApiPausesOnceAndRefreshesAfterViewResume() {
        val fragment = Home.open("other")
        val drama = Home.view<DramaPointView>(R.id.drama_point_view)
        // onViewPause stops the countdown just as an activity pause does.
        fragment.onViewPause()
        val left = drama.remaining
        Home.advance(3000)
        // After the view's own resume, a second onViewPause has no effect, so one second later
        // exactly one tick has passed.
        drama.resume()
        fragment.onViewPause()
        Home.advance(1000)
        assertEquals(left - 1, drama.remaining)
        // Until onViewResume is called, activity resumes don't copy the new todayCoin of 99 into
        // the circle; after it, they do.
        store.todayCoin = 99
        Home.controller.pause().resume()
        val circle = Home.view<CircleView>(R.id.circle_view)
        assertTrue(circle.coins != 99L)
        fragment.onViewResume()
        Home.controller.pause().resume()
        assertEquals(99L, circle.coins)
    }
}

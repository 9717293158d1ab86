/*
 * Keeps user and home-screen values in one mutable instance shared by views, dialogs and tests.
 * Nothing is saved to disk, so the values last only as long as the process. Most fields are public
 * @JvmField vars, so callers and tests set them directly or through the setters. Every setter only
 * assigns, except addGold, which adds to todayCoin. CircleView.refresh reads todayCoin from here,
 * so a changed value shows only after the next refresh.
 */
package app.common.core.util.helper

import com.xq.qyad.bean.MLogin
import com.xq.qyad.bean.task.MTaskItem
import com.xq.qyad.bean.tx.MTXDataCash

/** The signed-in user's values, held for the whole process. */
class UserStore private constructor() {
    var showUpdate: Boolean = false
    @JvmField var login: MLogin? = null
    @JvmField var signPopupEnabled: Boolean = true
    @JvmField var signPanelVisible: Boolean = false
    @JvmField var todayCoin: Long = 0
    @JvmField var credits: Long = 0
    @JvmField var welfare: Long = 0
    @JvmField var txqNum: Long = 0
    @JvmField var fragment: Long = 0
    /**
     * setDailyTasks stores the list it is given, so later changes to that ArrayList also appear
     * here.
     */
    @JvmField var dailyTasks: List<MTaskItem?> = emptyList()
    @JvmField var txCash: MTXDataCash? = null
    @JvmField var todayTxflag: Int = 0
    @JvmField var txqTaskNum: Int = 0
    @JvmField var txRmb: String = ""

    fun getLogin(): MLogin? = login

    fun isSignPopupEnabled(): Boolean = signPopupEnabled

    fun setSignPanelVisible(visible: Boolean) { signPanelVisible = visible }

    fun setTodayCoin(value: Long) { todayCoin = value }

    fun setCredits(value: Long) { credits = value }

    fun setWelfare(value: Long) { welfare = value }

    fun setTxqNum(value: Long) { txqNum = value }

    /**
     * Writes the same txqNum field as setTxqNum.
     */
    fun setTxqCount(value: Long) { txqNum = value }

    fun setFragment(value: Long) { fragment = value }

    /**
     * Example: 1280 from user/center plus a 1200 award gives 2480, as HomeTest expects.
     */
    fun addGold(gold: Long) { todayCoin += gold }

    fun setDailyTasks(tasks: ArrayList<MTaskItem?>) { dailyTasks = tasks }

    fun setTxCash(cash: MTXDataCash?) { txCash = cash }

    fun setTodayTxflag(value: Int) { todayTxflag = value }

    fun setTxqTaskNum(value: Int) { txqTaskNum = value }

    fun setTxRmb(value: String) { txRmb = value }

    companion object {
        private val instance = UserStore()

        fun getInstance(): UserStore = instance
    }
}

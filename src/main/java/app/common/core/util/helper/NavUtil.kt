/*
 * Shows the sign-in and rules dialogs. showSignDialog lists one line per reward day and marks the
 * first sevenSignDays lines as signed. Its positive button sends sign/do with the common device
 * and channel fields. The result reaches other code only as a SignResultEvent on EventBus, so the
 * open dialog is never updated. Both dialog methods do nothing when given a null Activity or
 * Context.
 */
package app.common.core.util.helper

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import app.common.core.event.SignResultEvent
import app.common.core.net.ApiClient
import app.common.core.net.ApiService
import com.gxnnjj.hmdsp.R
import com.xq.qyad.bean.BaseBean
import com.xq.qyad.bean.BaseResultBean
import com.xq.qyad.bean.sign.MSignData
import com.xq.qyad.ui.BaseFragment
import org.greenrobot.eventbus.EventBus

object NavUtil {
    fun showSignDialog(activity: Activity?, signData: MSignData?) {
        if (activity == null) {
            return
        }
        // Missing data counts as zero days. Example: sevenSignDays 2 with seven info rows marks
        // rows 1 and 2 as 已签.
        val signedDays = signData?.sign?.user?.sevenSignDays ?: 0
        val days = signData?.sign?.info.orEmpty().mapIndexed { i, info ->
            "第" + (i + 1) + "天 +" + info.gold + "金币" + if (i < signedDays) " 已签" else ""
        }
        AlertDialog.Builder(activity)
            .setTitle("已连续签到" + signedDays + "天")
            .setMessage(days.joinToString("\n"))
            .setPositiveButton("签到") { _, _ -> sign() }
            .setNegativeButton("关闭", null)
            .show()
    }

    private fun sign() {
        val mainApi = ApiClient.get().create(ApiService::class.java)
        ApiClient.get().subscribe(mainApi.sign(BaseFragment.withCommonParams(BaseBean())),
            object : BaseFragment.Callback<BaseResultBean<MSignData>>() {
                override fun onSuccess(response: BaseResultBean<MSignData>) {
                    // Posted for every reply, with isSuccess false when code isn't 200. Network
                    // errors go to Callback.onError, which shows a toast and posts no event.
                    EventBus.getDefault().post(SignResultEvent(response.doesSuccess()))
                }
            })
    }

    fun openRuleDialog(context: Context?) {
        if (context == null) {
            return
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.rule_title)
            .setMessage(R.string.rule_text)
            .setPositiveButton("知道了", null)
            .show()
    }
}

/*
 * Hosts the single home fragment in the content area and sends reward-video results back to it.
 * onCreate stores the application context in AppConfig before adding the fragment. Every reward
 * entry point goes through showRewardVideo, which hands a finished video's ecpm and scene to
 * homeFragment, or tells it which scene was cancelled.
 */
package com.xq.qyad.ui

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.common.core.util.AppConfig
import com.ad.reward.RewardVideoAd
import com.xq.qyad.ui.v2.dsp.DspKSHomeFragment

class MainActivity : FragmentActivity() {
    /**
     * Created with the activity; tests reach it through controller.get().homeFragment.
     */
    val homeFragment = DspKSHomeFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first because request beans, SpUtil and the error toast all read AppConfig.context.
        AppConfig.context = applicationContext
        supportFragmentManager.beginTransaction().replace(android.R.id.content, homeFragment).commit()
    }

    fun openRewardEntry(scene: Int) {
        showRewardVideo(scene, "", "", "", "")
    }

    fun openRewardEntryTagged(scene: Int, tag: String) {
        showRewardVideo(scene, tag, "", "", "")
    }

    fun showRewardVideo(scene: Int, tag: String, title: String, subTitle: String, extra: String) {
        // The first callback forwards its ecpm with this call's scene to onRewardBack. The second
        // reports a cancel for the same scene.
        RewardVideoAd(this).show(scene, title,
            { ecpm -> homeFragment.onRewardBack(ecpm, scene) },
            { homeFragment.onRewardCancel(scene) })
    }

    /**
     * Only shows award and txq as given; cancelable decides whether back or an outside touch
     * dismisses the dialog.
     */
    fun openDramaCircle(scene: Int, award: String, txq: String, cancelable: Boolean) {
        AlertDialog.Builder(this)
            .setTitle("恭喜获得")
            .setMessage("金币 +" + award + "\n提现券 " + txq + "张")
            .setPositiveButton("开心收下", null)
            .setCancelable(cancelable)
            .show()
    }
}

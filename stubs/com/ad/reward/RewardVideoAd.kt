// Stand-in for the reward-video ad SDK (an ad service that can't be had here): a plain dialog whose
// "watched" button reports the ad's ecpm and whose "close" button reports an early close.
package com.ad.reward

import android.app.Activity
import android.app.AlertDialog

class RewardVideoAd(private val activity: Activity) {

    fun show(scene: Int, title: String, onWatched: (ecpm: String) -> Unit, onClosed: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(title.ifEmpty { "激励视频" })
            .setMessage("广告位 $scene")
            .setPositiveButton("已看完") { _, _ -> onWatched(ecpm) }
            .setNegativeButton("关闭") { _, _ -> onClosed() }
            .setCancelable(false)
            .show()
    }

    companion object {
        /** The ecpm each watched video reports; a run may set -Dreward.ecpm. */
        var ecpm: String = System.getProperty("reward.ecpm", "120")
    }
}

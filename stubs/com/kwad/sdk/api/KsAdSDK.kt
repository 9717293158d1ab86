// Stand-in for the Kuaishou content SDK (an ad/content service that can't be had here): a content page
// whose fragment shows a plain placeholder and reports page and video events as it resumes and pauses.
package com.kwad.sdk.api

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

object KsAdSDK {
    fun getLoadManager(): KsLoadManager = KsLoadManager()
}

class KsLoadManager {
    fun loadContentPage(scene: KsScene?): KsContentPage = KsContentPage(scene)
}

class KsScene private constructor(val posId: Long) {
    class Builder(private val posId: Long) {
        fun build(): KsScene = KsScene(posId)
    }
}

class KsContentPage(val scene: KsScene?) {
    interface PageListener {
        fun onPageEnter(contentItem: ContentItem)
        fun onPageResume(contentItem: ContentItem)
        fun onPagePause(contentItem: ContentItem)
        fun onPageLeave(contentItem: ContentItem)
    }

    interface VideoListener {
        fun onVideoPlayStart(contentItem: ContentItem)
        fun onVideoPlayPaused(contentItem: ContentItem)
        fun onVideoPlayResume(contentItem: ContentItem)
        fun onVideoPlayCompleted(contentItem: ContentItem)
        fun onVideoPlayError(contentItem: ContentItem, what: Int, extra: Int)
    }

    fun interface ShareListener {
        fun onClickShareButton(shareData: String?)
    }

    class ContentItem(val id: String, val position: Int) {
        override fun toString(): String = "ContentItem(id=$id, position=$position)"
    }

    private var pageListener: PageListener? = null
    private var videoListener: VideoListener? = null
    private var shareListener: ShareListener? = null
    private val fragment = PageFragment().also { it.page = this }

    fun setPageListener(listener: PageListener) { pageListener = listener }

    fun setVideoListener(listener: VideoListener) { videoListener = listener }

    fun setShareListener(listener: ShareListener) { shareListener = listener }

    fun getFragment(): Fragment = fragment

    class PageFragment : Fragment() {
        var page: KsContentPage? = null
        private val item = ContentItem("video-1", 0)
        private var entered = false

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                text = "短视频内容 (" + page?.scene?.posId + ")"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.rgb(30, 30, 40))
            }

        override fun onResume() {
            super.onResume()
            if (entered) {
                page?.pageListener?.onPageResume(item)
                page?.videoListener?.onVideoPlayResume(item)
            } else {
                entered = true
                page?.pageListener?.onPageEnter(item)
                page?.videoListener?.onVideoPlayStart(item)
            }
        }

        override fun onPause() {
            super.onPause()
            page?.videoListener?.onVideoPlayPaused(item)
            page?.pageListener?.onPagePause(item)
        }
    }
}

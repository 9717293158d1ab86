/*
 * Gives fragments lifecycle stat reports and a shared Observer base for API calls. Each page hook
 * passes a tag and an action to StatReporter with value -1 and an empty extra, and StatReporter
 * only logs them. Callback passes onNext to onSuccess; on error it logs and, unless turned off,
 * shows a network toast through AppConfig.context. withCommonParams stamps the device id and
 * channel onto a request bean before it is sent.
 */
package com.xq.qyad.ui

import android.widget.Toast
import androidx.fragment.app.Fragment
import app.common.core.util.AppConfig
import app.common.core.util.DeviceInfo
import app.common.core.util.StatReporter
import app.common.core.util.helper.LogUtil
import com.xq.qyad.bean.BaseBean
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

open class BaseFragment : Fragment() {

    open fun initViews() {
    }

    fun onPageCreated(tag: String) = report(tag, "CREATE")

    fun onPageResumed(tag: String) = report(tag, "RESUME")

    fun onPagePaused(tag: String) = report(tag, "PAUSE")

    fun onPageDestroyed(tag: String) = report(tag, "DESTROY")

    fun finishShowDramaPoint() = report("DramaPoint", "SHOW")

    private fun report(page: String, action: String) {
        // The page string fills both the page and name arguments.
        StatReporter.Tracker.getInstance().report(page, page, action, -1, "")
    }

    abstract class Callback<T : Any>(private val showToast: Boolean = true) : Observer<T> {
        abstract fun onSuccess(response: T)

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: T) {
            onSuccess(t)
        }

        /**
         * With Retrofit's RxJava adapter, non-2xx replies and connection failures arrive here as
         * exceptions, so onSuccess never runs for them.
         */
        override fun onError(e: Throwable) {
            LogUtil.log("Callback", "request failed: $e")
            if (showToast) {
                Toast.makeText(AppConfig.context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onComplete() {
        }
    }

    companion object {
        /**
         * Changes and returns the same bean, so it can wrap a constructor call inline.
         */
        fun <T : BaseBean> withCommonParams(bean: T): T {
            bean.device_id = DeviceInfo.get().getDeviceId()
            bean.channel = AppConfig.channel
            return bean
        }
    }
}

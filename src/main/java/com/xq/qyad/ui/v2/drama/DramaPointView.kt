/*
 * Counts down whole seconds on the main-thread Handler. Each tick lowers remaining and calls
 * render, which schedules the next tick while time is left. show restarts the count from any state
 * and reports onDramaPointShown. pause cancels the pending tick, and resume schedules one only if
 * the view was paused with time left. At zero the view turns red; a click then hides it and calls
 * onRedrainClick.
 */
package com.xq.qyad.ui.v2.drama

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.TextView

/** The drama-point countdown; at zero it turns into a red packet that can be clicked once. */
class DramaPointView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    interface Listener {
        fun onRedrainClick()

        fun onDramaPointShown()

        fun onDramaPointHidden()
    }

    private var listener: Listener? = null
    /**
     * Uses the main looper, so ticks run on the UI thread and Robolectric's clock drives them in
     * tests.
     */
    private val handler = Handler(Looper.getMainLooper())
    var remaining: Int = 0
        private set
    private var paused = false
    private val tick = Runnable {
        remaining--
        render()
    }

    init {
        visibility = GONE
        setOnClickListener {
            // Clicks during the countdown do nothing. After the first accepted click the view is
            // GONE, so it can't be clicked again until show.
            if (remaining == 0) {
                hide()
                listener?.onRedrainClick()
            }
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show(seconds: Int) {
        // Removing the pending tick first keeps a second show from running two countdowns at
        // double speed.
        handler.removeCallbacks(tick)
        paused = false
        remaining = seconds
        visibility = VISIBLE
        listener?.onDramaPointShown()
        render()
    }

    fun pause() {
        paused = true
        handler.removeCallbacks(tick)
    }

    fun resume() {
        // A resume without an earlier pause does nothing, so the running tick is never doubled.
        // Example: pause at 12, resume, and one second later remaining is 11.
        if (paused && remaining > 0) {
            handler.postDelayed(tick, 1000)
        }
        paused = false
    }

    private fun render() {
        if (remaining > 0) {
            text = remaining.toString() + "s"
            setBackgroundColor(Color.DKGRAY)
            handler.postDelayed(tick, 1000)
        } else {
            // Clamps to zero when show was given zero or a negative count.
            remaining = 0
            text = "红包"
            setBackgroundColor(Color.RED)
        }
    }

    private fun hide() {
        visibility = GONE
        listener?.onDramaPointHidden()
    }
}

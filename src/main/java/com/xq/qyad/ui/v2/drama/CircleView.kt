/*
 * Draws a filled circle with a centred number. The number changes only through reset, which sets
 * it to zero, or refresh, which copies UserStore.todayCoin. Each of these calls invalidate so the
 * view redraws.
 */
package com.xq.qyad.ui.v2.drama

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.common.core.util.helper.UserStore

/** The coin circle: today's coins from UserStore inside a gold ring. */
class CircleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var coins: Long = 0
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun reset() {
        coins = 0
        invalidate()
    }

    fun refresh(showAnim: Boolean) {
        coins = UserStore.getInstance().todayCoin
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        paint.color = Color.rgb(255, 179, 0)
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        paint.color = Color.BLACK
        paint.textSize = radius / 2
        // The baseline sits radius/6 below the centre so the digits look vertically centred.
        // Example: a 200 px view gives radius 100, text size 50, and a baseline 16.7 px below the
        // centre.
        canvas.drawText(coins.toString(), width / 2f, height / 2f + radius / 6, paint)
    }
}

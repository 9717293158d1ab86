/*
 * Wraps one inflated home layout and looks up every child view once by id when constructed. The
 * fields are declared non-null, so a layout that lacks one of the ids fails at construction
 * instead of later. Callers reach views only through these fields and root, and they must build
 * the binding through inflate, because the constructor is private.
 */
package com.xq.qyad.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gxnnjj.hmdsp.R
import com.xq.qyad.ui.v2.drama.CircleView
import com.xq.qyad.ui.v2.drama.DramaPointView

/** What view binding generates for layout/fra_dsp_home_ks.xml. */
class FraDspHomeKsBinding private constructor(val root: View) {
    /**
     * Hosts the child content fragment; HomeTest finds that fragment by this id.
     */
    val container: FrameLayout = root.findViewById(R.id.container)
    val circleView: CircleView = root.findViewById(R.id.circle_view)
    val dramaPointView: DramaPointView = root.findViewById(R.id.drama_point_view)
    val ruleEntry: TextView = root.findViewById(R.id.rule_entry)
    val bannerCloseButton: Button = root.findViewById(R.id.banner_close_button)
    val rewardEntryButton: Button = root.findViewById(R.id.reward_entry_button)
    val redRainPanel: LinearLayout = root.findViewById(R.id.red_rain_panel)
    val redRainCountText: TextView = root.findViewById(R.id.red_rain_count_text)
    val redRainCycleText: TextView = root.findViewById(R.id.red_rain_cycle_text)
    val redRainLayout: FrameLayout = root.findViewById(R.id.red_rain_layout)
    val redRainImage: ImageView = root.findViewById(R.id.red_rain_image)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FraDspHomeKsBinding {
            // Inflating with attach set to false lets the parent supply only layout params. The
            // addView below does the attaching, and with a null parent nothing is attached.
            val root = inflater.inflate(R.layout.fra_dsp_home_ks, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return FraDspHomeKsBinding(root)
        }
    }
}

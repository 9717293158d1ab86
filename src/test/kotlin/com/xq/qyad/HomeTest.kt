package com.xq.qyad

import android.view.View
import com.gxnnjj.hmdsp.R
import com.kwad.sdk.api.KsContentPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @After
    fun close() = Home.close()

    @Test
    fun homeOpensWithContentPageCircleAndTaskBall() {
        val fragment = Home.open()
        val page = fragment.childFragmentManager.findFragmentById(R.id.container)
        assertTrue(page is KsContentPage.PageFragment && page.isResumed)
        val root = fragment.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.circle_view).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.rule_entry).visibility)
        Home.waitForLog("getTaskFloatBall 成功")
        fragment.onDramaPointRequested()
        assertEquals("15s", root.findViewById<android.widget.TextView>(R.id.drama_point_view).text.toString())
    }
}

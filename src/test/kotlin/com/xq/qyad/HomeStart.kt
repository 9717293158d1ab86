/*
 * The single test replays the home screen's opening sequence. It waits for the center and
 * withdrawal logs, advances 2 s so the delayed sign-info request runs, then advances 3 s more
 * before capturing. It prints the visible view tree, the UserStore values the replies filled and
 * the latest dialog's text. Then it renders the root view into a PNG. NATIVE graphics mode is what
 * lets draw produce real pixels in the bitmap.
 */
package com.xq.qyad

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.core.util.helper.UserStore
import com.xq.qyad.ui.v2.drama.CircleView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: opens the home screen under Robolectric, prints what it shows and saves target/home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeStart {
    @Test
    fun start() {
        val fragment = Home.open()
        Home.waitForLog("getMyCenter 成功")
        Home.waitForLog("getTxData 成功")
        Home.advance(2000)
        Home.waitForLog("getSignInfo 成功")
        Home.advance(3000)
        val root = fragment.requireView()
        println("== home screen")
        printViews(root, "")
        val store = UserStore.getInstance()
        println("coins ${store.todayCoin}, credits ${store.credits}, welfare ${store.welfare}, " +
            "tickets ${store.txqNum}, fragments ${store.fragment}, daily tasks ${store.dailyTasks.size}, " +
            "withdraw ${store.txRmb} yuan, trial tickets ${store.txqTaskNum}, sign panel ${store.signPanelVisible}")
        println("== dialog: " + Home.dialogText())
        // root must already be laid out, because createBitmap throws for a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target directory must exist, or the output stream throws.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: target/home.png")
        Home.close()
    }

    private fun printViews(view: View, indent: String) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.visibility != View.VISIBLE) {
            return
        }
        // Views without an id print their class name instead of a resource name.
        val name = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else view.javaClass.simpleName
        // CircleView draws its number itself, so its coins field is printed in place of text.
        val text = when (view) {
            is TextView -> " \"" + view.text + "\""
            is CircleView -> " coins " + view.coins
            else -> ""
        }
        println(indent + name + text)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                printViews(view.getChildAt(i), "$indent  ")
            }
        }
    }
}

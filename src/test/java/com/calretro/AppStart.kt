package com.calretro

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.console.rows
import com.calretro.main.store.BookStoreStore
import com.calretro.main.store.BorrowCartStore
import com.calretro.main.after
import com.calretro.main.tab
import com.calretro.main.ui.FlashActivity
import com.calretro.main.ui.MainActivity
import com.calretro.my.ScreenTest
import com.calretro.my.signIn
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start: the app in its host, Robolectric, against the server stand-in. The launcher screen
 * opens the main screen after its timer (S1); signed in as a seeded parent, the four tabs follow,
 * and every screen and dialog reached prints what it shows:
 *
 *     mvn -B -q test -Dtest=AppStart
 */
class AppStart : ScreenTest() {
    /** The texts a user sees in a view: visible text views, list rows included, pull-to-refresh edges left out. */
    private fun shown(view: View): List<String> = when {
        view.visibility != View.VISIBLE || view is RefreshHeader || view is RefreshFooter -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is RecyclerView -> view.rows().flatMap { shown(it) }
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(name: String, vararg views: View) = println("== $name\n" + views.flatMap { shown(it) }.joinToString(" | "))

    private fun MainActivity.page(name: String) =
        show(name, getVisibleFragment()!!.view!!, findViewById(R.id.main_common_tab_layout))

    @Test
    fun start() {
        signIn("13800000011")
        val flash = start(FlashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        show("launcher (FlashActivity)", flash.window.decorView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(flash.isFinishing)
        val next = shadowOf(flash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = start(MainActivity::class.java, next)
        idleUntil { main.findViewById<View>(R.id.home_container_view_layout).visibility == View.VISIBLE }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { show("dialog", it.window!!.decorView); it.dismiss() }
        main.page("home")
        BookStoreStore.instance.after("find_book_action_request_success") { main.tab(1) }
        main.page("store")
        BorrowCartStore.instance.after("borrow_cart_action_request_success") { main.tab(2) }
        main.page("borrow")
        main.tab(3)
        idleUntil { main.findViewById<View>(R.id.fragment_my_root_layout)?.visibility == View.VISIBLE }
        main.page("my")
    }
}

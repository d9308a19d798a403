package com.calretro.main

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.AppTest
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Opens screens as the app starts them and closes them after the test, so none stays subscribed to a shared store. */
abstract class ReadingScreenTest : AppTest() {
    private val opened = ArrayList<ActivityController<*>>()

    fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): T =
        Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()

    @After
    fun closeScreens() {
        opened.reversed().forEach { it.pause().stop().destroy() }
    }
}

/** A finger drag over a SmartRefreshLayout once its list is scrolled to that end: down refreshes, up loads more. */
fun pull(layout: ViewGroup, down: Boolean) {
    (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<RecyclerView>()
        .forEach { it.scrollBy(0, if (down) -100000 else 100000) }
    val t = SystemClock.uptimeMillis()
    val from = layout.height / 2f
    val to = if (down) from + 400 else from - 400
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, from, 0))
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10f, (from + to) / 2, 0))
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10f, to, 0))
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10f, to, 0))
}

/** Every text shown in a view tree. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

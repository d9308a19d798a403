package com.calretro.console

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.AppTest
import com.calretro.ScanAndPhotoSteps
import com.calretro.app.AppContext
import com.calretro.app.response.LoginUser
import com.uuzuche.lib_zxing.camera.CameraManager
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment

/** The seeded head teacher of class 3 (school 1). */
const val HEAD_TEACHER = "13800000001"

/**
 * Base of the teacher console's tests: starts screens signed in as the head teacher and closes
 * them after each test, so no screen of an earlier test still listens to the shared stores.
 */
abstract class TeacherConsoleTest : AppTest() {
    private val started = ArrayList<ActivityController<*>>()

    /** Starts a screen with the extras its caller in the app puts on the Intent. */
    fun <A : Activity> start(screen: Class<A>, vararg extras: Pair<String, Any>): A {
        val intent = Intent(RuntimeEnvironment.getApplication(), screen)
        for ((key, value) in extras) {
            if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value.toString())
        }
        return start(screen, intent)
    }

    /** Starts a screen with the Intent another screen started it with. */
    fun <A : Activity> start(screen: Class<A>, intent: Intent): A {
        AppContext.loginUser = LoginUser("1", HEAD_TEACHER)
        return Robolectric.buildActivity(screen, intent).setup().also { started.add(it) }.get()
    }

    @After
    fun closeScreens() {
        started.asReversed().forEach { it.pause().stop().destroy() }
        CameraManager.setFrame(null)
    }
}

/** Every row of a list, laid out tall enough that none is left off, as scrolling would show them. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 720, 100000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The texts a view shows: those of its visible TextViews, lists included row by row. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is RecyclerView -> rows().flatMap { it.texts() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Puts a QR code of this text in front of the camera stand-in. */
fun showToCamera(text: String) = CameraManager.setFrame(ScanAndPhotoSteps.qr(text))

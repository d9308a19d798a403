package com.calretro.my

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.calretro.AppTest
import com.calretro.app.AppContext
import com.calretro.app.response.LoginUser
import com.google.gson.Gson
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * Screens started the way the app starts them, signed in as a seeded user. The stores are shared
 * singletons, so a screen left subscribed would see the next screen's events: starting a screen
 * stops the ones below it, as Android does, and every screen is destroyed after the test.
 */
abstract class ScreenTest : AppTest() {
    val app get() = RuntimeEnvironment.getApplication()
    private val all = ArrayList<ActivityController<out Activity>>()
    private val shown = ArrayList<ActivityController<out Activity>>()

    /** Signs in the way LoginActivity stores it: AppContext.loginUser and the "loginUser" preference. */
    fun signIn(mobile: String) {
        val user = LoginUser("", mobile)
        AppContext.loginUser = user
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppContext.preferenceUser, Gson().toJson(user)).commit()
    }

    fun <A : Activity> start(type: Class<A>, intent: Intent = Intent(app, type)): A {
        hideShown()
        val screen = Robolectric.buildActivity(type, intent)
        all.add(screen)
        shown.add(screen.setup())
        return screen.get()
    }

    /** Comes back to a screen below, as the back key does. */
    fun back(to: Activity) {
        hideShown()
        val screen = all.first { it.get() === to }
        shown.add(screen.restart().resume())
    }

    private fun hideShown() {
        shown.forEach { it.pause().stop() }
        shown.clear()
    }

    @After
    fun closeScreens() {
        hideShown()
        all.reversed().forEach { it.destroy() }
    }
}

/** The row view at this position, laid out as the list shows it. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

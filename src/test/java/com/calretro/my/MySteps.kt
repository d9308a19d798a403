package com.calretro.my

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.calretro.AppTest
import com.calretro.ServerStandIn
import com.calretro.app.AppContext
import com.calretro.app.net.ApiClient
import com.calretro.app.response.LoginUser
import com.google.gson.Gson
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Signs this mobile in the way LoginActivity stores it: AppContext.loginUser and the "loginUser" preference. */
fun signIn(mobile: String) {
    val user = LoginUser("", mobile)
    AppContext.loginUser = user
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString(AppContext.preferenceUser, Gson().toJson(user)).commit()
}

private var next = System.currentTimeMillis() % 100000 * 100

/** A mobile no one has used yet. */
fun freshMobile() = "137" + (next++).toString().padStart(8, '0')

/** A fresh mobile, signed up on the server stand-in (SMS code, then sign-in) and signed in here. */
fun freshUser(): String {
    val mobile = freshMobile()
    ApiClient.instance.sendLoginSms(mapOf("mobile" to mobile)).execute()
    ApiClient.instance.login(mapOf("mobile" to mobile, "code" to ServerStandIn.smsCode(mobile))).execute()
    signIn(mobile)
    return mobile
}

/** Lays the list out and clicks the row showing this text. */
fun clickRow(list: RecyclerView, text: String) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    val rows = (0 until list.childCount).map { list.getChildAt(it) }
    rows.first { row -> ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        .performClick()
}

/** Starts screens as the app does and closes them after the test, so none stays subscribed to a shared store. */
abstract class MyTest : AppTest() {
    private val started = ArrayList<ActivityController<*>>()

    fun <A : Activity> launch(type: Class<A>, intent: Intent = Intent()): ActivityController<A> {
        intent.setClass(RuntimeEnvironment.getApplication(), type)
        return Robolectric.buildActivity(type, intent).also { started.add(it) }.setup()
    }

    fun <A : Activity> start(type: Class<A>, intent: Intent = Intent()): A = launch(type, intent).get()

    @After
    fun closeScreens() {
        started.reversed().forEach { it.pause().stop().destroy() }
    }
}

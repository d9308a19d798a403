package com.calretro.main

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import com.calretro.Events
import com.calretro.R
import com.calretro.ScanAndPhotoSteps.post
import com.calretro.app.flux.Store
import com.calretro.console.texts
import com.calretro.idleUntil
import com.calretro.main.ui.MainActivity
import com.calretro.my.ScreenTest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps shared by the tests of the main shell, book detail and the ring's other screens. */

/** The main screen as the launcher's splash opens it, once its home page has come. */
fun ScreenTest.startMain(): MainActivity = start(MainActivity::class.java).also { main ->
    idleUntil { main.findViewById<View>(R.id.home_container_view_layout).visibility == View.VISIBLE }
}

/** Taps a tab of the bottom bar: 0 home, 1 store, 2 borrow, 3 my. */
fun MainActivity.tab(position: Int) {
    findViewById<ViewGroup>(R.id.main_common_tab_layout).getChildAt(position).performClick()
}

/** The shown dialog that shows this text, once it has come. */
fun dialogWith(text: String): Dialog {
    fun find() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.window!!.decorView.texts().contains(text) }
    idleUntil { find() != null }
    return find()!!
}

/** Taps the shown dialog's confirm button. */
fun confirm(text: String) = dialogWith(text).findViewById<View>(R.id.message_dialog_sure).performClick()

/** The data of the server stand-in's answer to this form, to compare a screen with. */
fun server(path: String, vararg form: Pair<String, String>): JsonObject =
    JsonParser.parseString(post(path, mapOf(*form))).asJsonObject["data"].asJsonObject

/** The name of the screen this one started last. */
fun Activity.opened(): String = shadowOf(this).nextStartedActivity.component!!.className.substringAfterLast('.')

/** Does what the action does, then waits for the store to tell of this event. */
fun Store.after(event: String, action: () -> Unit) = Events(this).also { action() }.await(event)

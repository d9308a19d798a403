package com.calretro.my

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calretro.R
import com.calretro.ServerStandIn
import com.calretro.app.AppContext
import com.calretro.app.net.ApiClient
import com.calretro.app.response.LoginUser
import com.calretro.idleUntil
import com.google.gson.Gson
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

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

/** A fresh parent whose family has this child in class 3 (三年级1班 of 明湖第一小学), as the register form sends it. */
fun freshParent(child: String): String {
    val mobile = freshUser()
    ApiClient.instance.submitVerify(mapOf("mobile" to mobile, "identity" to "家长_新注册", "parentName" to "林海",
        "parentIdentity" to "爸爸", "name" to child, "class" to "3", "sex" to "男", "birthday" to "2016-05-01")).execute()
    return mobile
}

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Lays the list out and clicks the row showing this text. */
fun clickRow(list: RecyclerView, text: String) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    val rows = (0 until list.childCount).map { list.getChildAt(it) }
    rows.first { row -> ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        .performClick()
}

private var chosen: AlertDialog? = null

/** Waits for a list dialog that has not been answered yet and picks this item of it. */
fun choose(item: String) {
    idleUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== chosen && it.isShowing } }
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    chosen = dialog
    val items = dialog.listView.adapter
    shadowOf(dialog).clickOnItem((0 until items.count).first { items.getItem(it).toString() == item })
}

/** Takes the date the date dialog offers (today). */
fun chooseDate() {
    val dialog = ShadowAlertDialog.getLatestAlertDialog() as DatePickerDialog
    chosen = dialog
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** The members' names on the family screen, in list order (the footer row left out). */
fun familyNames(family: Activity): List<String> {
    val list = family.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
    return (0 until list.adapter!!.itemCount - 1).map { list.row(it).findViewById<TextView>(R.id.my_family_item_user_name).text.toString() }
}

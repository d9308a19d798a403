/*
 * Runs VerifyNewActivity, a one-page parent verification. It takes the child's name, a class
 * picked through four list dialogs, and the parent's name and relation. A confirm dialog comes
 * before the form finishes with RESULT_OK. The first test then requests the user's info with
 * MyInfoStore registered on the Dispatcher and waits for its success event. The second test checks
 * the local order of refusals: name first, then class.
 */
package com.calretro.my

import android.app.Activity
import android.widget.TextView
import com.calretro.Events
import com.calretro.R
import com.calretro.app.flux.Dispatcher
import com.calretro.app.net.AppActionCreator
import com.calretro.idleUntil
import com.calretro.main.store.MyInfoStore
import com.calretro.my.ui.VerifyNewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class VerifyNewActivityTest : ScreenTest() {
    @Test
    fun verifyAsAParentWithTheChildsClass() {
        val mobile = freshUser()
        val activity = start(VerifyNewActivity::class.java)
        activity.type(R.id.verify_new_child_name_input_view, "林小雨")
        activity.click(R.id.verify_new_child_class_choice_layout)
        for (name in listOf("明湖区", "明湖第一小学", "三年级", "2班")) {
            // One classChoiceDialog serves every level; each pick waits until it shows again, and
            // clickRow lays out its list because rows exist only after layout.
            idleUntil { activity.classChoiceDialog?.isShowing == true }
            clickRow(activity.classChoiceDialog!!.findViewById(R.id.choice_class_recycle_view), name)
        }
        // The area, the school, and grade with class are shown on three lines.
        assertEquals("明湖区\n明湖第一小学\n三年级2班",
            activity.findViewById<TextView>(R.id.verify_new_child_class_info_view).text.toString())
        activity.type(R.id.verify_new_parent_name_input_view, "林海")
        activity.click(R.id.verify_new_parent_relation_info_view)
        choose("爸爸")
        activity.click(R.id.verify_new_button_view)

        // Submitting first shows this confirm dialog; its sure button completes the verification.
        val notice = ShadowDialog.getLatestDialog()
        assertEquals("家庭提示", notice.findViewById<TextView>(R.id.alert_message_dialog_title).text.toString())
        notice.findViewById<TextView>(R.id.alert_message_dialog_sure).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val info = MyInfoStore.instance
        // The store is registered only for this request and unregistered after, so the shared
        // singleton does not keep receiving later actions.
        Dispatcher.instance.register(info)
        val events = Events(info)
        AppActionCreator.instance.getMyInfo(mapOf("mobile" to mobile), false)
        events.await("my_info_action_request_success")
        Dispatcher.instance.unRegister(info)
    }

    @Test
    fun verifyAsksForTheChildsNameThenClass() {
        // A fixed mobile is enough, since both refusals happen before any request is sent.
        signIn("13800000020")
        val activity = start(VerifyNewActivity::class.java)
        activity.click(R.id.verify_new_button_view)
        assertEquals("请填写学生姓名", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.verify_new_child_name_input_view, "林小雨")
        activity.click(R.id.verify_new_button_view)
        assertEquals("请选择学生班级", ShadowToast.getTextOfLatestToast())
    }
}

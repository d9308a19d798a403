/*
 * Exercises VerifyActivity, the family-member form, in its "register", "add", "edit" and
 * "editNumbers" page types, with users and parents created fresh on the server through MySteps.
 * Selects are filled through the dialogs the form opens, using choose and chooseDate. Results are
 * checked on the form (toast, finishing, result code), in MyFamilyActivity's list, and straight
 * from ApiClient.getMyFamily. ScreenTest keeps only the top screen resumed, which the tests that
 * return to the family list or to the form rely on.
 */
package com.calretro.my

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.calretro.Events
import com.calretro.R
import com.calretro.app.net.ApiClient
import com.calretro.idleUntil
import com.calretro.my.store.WXPayStore
import com.calretro.my.ui.MyFamilyActivity
import com.calretro.my.ui.ProtocolActivity
import com.calretro.my.ui.VerifyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class VerifyActivityTest : ScreenTest() {
    /**
     * pageType is the only extra set here, so these forms start with no member to load.
     */
    private fun verify(pageType: String) = start(VerifyActivity::class.java,
        Intent(app, VerifyActivity::class.java).putExtra("pageType", pageType))

    /**
     * Each input row is a layout whose field shares the inner id verify_input_content, so the row
     * is found by its own id first and then the field inside it.
     */
    private fun nameOf(verify: Activity, id: Int) = verify.findViewById<View>(id).findViewById<EditText>(R.id.verify_input_content)

    private fun shown(verify: Activity, id: Int) =
        verify.findViewById<View>(id).findViewById<TextView>(R.id.verify_select_content).text.toString()

    /** Sex, birthday, then 东湖省 清河市 明湖区, 明湖第一小学, 三年级, 1班 from the server's lists. */
    private fun fillChild(verify: Activity) {
        // choose waits for a dialog other than the last one answered, so each click must open a
        // new dialog. The location click yields three dialogs in turn, and each place is answered
        // only once its dialog shows.
        verify.click(R.id.verify_select_gender)
        choose("男")
        verify.click(R.id.verify_select_birthday)
        // chooseDate does not wait, so the date dialog must already be the latest dialog when it
        // runs.
        chooseDate()
        verify.click(R.id.verify_select_location_view)
        for (place in listOf("东湖省", "清河市", "明湖区")) choose(place)
        verify.click(R.id.verify_select_school_view)
        choose("明湖第一小学")
        verify.click(R.id.verify_select_grade_view)
        choose("三年级")
        verify.click(R.id.verify_select_class_view)
        choose("1班")
        // The class is the last choice, so seeing it shown means the whole chain was accepted.
        assertEquals("1班", shown(verify, R.id.verify_select_class_view))
    }

    @Test
    fun editAFamilyMemberFromTheFamilyList() {
        freshParent("林一")
        val family = start(MyFamilyActivity::class.java)
        idleUntil { familyNames(family).isNotEmpty() }
        // row() lays the list out first. Position 1 is the child, since the family list puts the
        // parent first, as the final check expects.
        family.findViewById<RecyclerView>(R.id.simple_smart_recycle_view).row(1).performClick()
        val edit = start(VerifyActivity::class.java, shadowOf(family).nextStartedActivity)
        // The form stays hidden until the member's data has loaded, so visibility marks the end of
        // loading.
        idleUntil { edit.findViewById<View>(R.id.verify_root_view).visibility == View.VISIBLE }
        assertEquals("林一", nameOf(edit, R.id.verify_input_name_view).text.toString())
        assertEquals("东湖省-清河市-明湖区", shown(edit, R.id.verify_select_location_view))
        assertEquals("三年级", shown(edit, R.id.verify_select_grade_view))
        nameOf(edit, R.id.verify_input_name_view).setText("林一一")
        edit.click(R.id.verify_student_submit)
        idleUntil { edit.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Returning to the family screen is expected to reload it, showing the new name.
        back(family)
        idleUntil { familyNames(family) == listOf("林海", "林一一") }
    }

    @Test
    fun editRefusesAnEmptyNameAndShowsTheServersMessage() {
        freshParent("林一")
        // An edit for uid 13 is expected to be refused by the server for this parent, with its
        // message shown as a toast.
        val other = start(VerifyActivity::class.java,
            Intent(app, VerifyActivity::class.java).putExtra("pageType", "edit").putExtra("uid", "13"))
        idleUntil { ShadowToast.getTextOfLatestToast() == "没有找到这位家庭成员" }
        val family = start(MyFamilyActivity::class.java)
        idleUntil { familyNames(family).isNotEmpty() }
        family.findViewById<RecyclerView>(R.id.simple_smart_recycle_view).row(1).performClick()
        val edit = start(VerifyActivity::class.java, shadowOf(family).nextStartedActivity)
        idleUntil { edit.findViewById<View>(R.id.verify_root_view).visibility == View.VISIBLE }
        nameOf(edit, R.id.verify_input_name_view).setText("")
        edit.click(R.id.verify_student_submit)
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast())
        // Neither screen finishes: the refused load leaves the first form open, and the empty name
        // is stopped before any request.
        assertTrue(!other.isFinishing && !edit.isFinishing)
    }

    @Test
    fun completeSeveralChildrenInTurnThenTheFamilyOpens() {
        val mobile = freshParent("林一")
        // Step 2 adds two more children with no class, and they are then found by their empty
        // classs and student identity.
        ApiClient.instance.verifyAdd(mapOf("mobile" to mobile, "step" to "2",
            "data" to """{"child":[{"name":"林二"},{"name":"林三"}]}""")).execute()
        val uids = ApiClient.instance.getMyFamily(mapOf("mobile" to mobile)).execute().body()!!.data.list
            .filter { it.classs.isEmpty() && it.identity == "学生" }.map { it.uid }
        val first = start(VerifyActivity::class.java, Intent(app, VerifyActivity::class.java)
            .putStringArrayListExtra("uids", ArrayList(uids)).putExtra("pageType", "editNumbers"))
        idleUntil { first.findViewById<View>(R.id.verify_root_view).visibility == View.VISIBLE }
        assertEquals("林二", nameOf(first, R.id.verify_input_name_view).text.toString())
        fillChild(first)
        first.click(R.id.verify_student_submit)
        idleUntil { first.isFinishing }

        // The form the first one started handles the next uid, so its intent is passed on as is.
        val second = start(VerifyActivity::class.java, shadowOf(first).nextStartedActivity)
        // The submit-later button shows once the second form has loaded.
        idleUntil { second.findViewById<View>(R.id.verify_student_submit_later).visibility == View.VISIBLE }
        assertEquals("林三", nameOf(second, R.id.verify_input_name_view).text.toString())
        // Submitting later skips this child and leads on to the family screen.
        second.click(R.id.verify_student_submit_later)
        idleUntil { second.isFinishing }
        val family = start(MyFamilyActivity::class.java, shadowOf(second).nextStartedActivity)
        // nextStartedActivity pops the queue, and the earlier pop took the second form, so null
        // shows the first form started nothing else.
        assertNull(shadowOf(first).nextStartedActivity)
        // The test expects the skipped child to be left out of the family list.
        idleUntil { familyNames(family) == listOf("林海", "林一", "林二") }
        val row = family.findViewById<RecyclerView>(R.id.simple_smart_recycle_view).row(2)
        assertEquals("明湖第一小学 三年级1班", row.findViewById<TextView>(R.id.my_family_item_user_class).text.toString())
    }

    @Test
    fun registerAsAParentDirectly() {
        val mobile = freshUser()
        val register = verify("register")
        nameOf(register, R.id.verify_input_name_view).setText("林小雨")
        fillChild(register)
        nameOf(register, R.id.verify_input_parent_name_view).setText("林海")
        register.click(R.id.verify_select_parent_relationship)
        choose("妈妈")
        register.click(R.id.verify_student_submit)
        idleUntil { register.isFinishing }
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast())
        // A successful register also returns RESULT_OK to whichever screen started the form.
        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
        val members = ApiClient.instance.getMyFamily(mapOf("mobile" to mobile)).execute().body()!!.data.list
        // Read straight from the server: the parent's name and the child's name, parent first.
        assertEquals(listOf("林海", "林小雨"), members.map { it.name })
    }

    @Test
    fun registerAsAStudentAfterLeavingTheFormAndComingBack() {
        val mobile = freshUser()
        val register = verify("register")
        // Tab 1 switches the form away from the parent fields. Leaving for another screen and
        // coming back checks that the choice survives the stop and restart.
        register.findViewById<ViewGroup>(R.id.verify_teacher_tab_layout).getChildAt(1).performClick()
        start(ProtocolActivity::class.java)
        back(register)
        nameOf(register, R.id.verify_input_name_view).setText("林小雨")
        fillChild(register)
        register.click(R.id.verify_student_submit)
        idleUntil { register.isFinishing }
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast())
        val members = ApiClient.instance.getMyFamily(mapOf("mobile" to mobile)).execute().body()!!.data.list
        // No parent row is created on this path, only the student.
        assertEquals(listOf("林小雨"), members.map { it.name })
    }

    @Test
    fun addAStudentDirectlyHandsTheDepositOrderToWechatPay() {
        val mobile = freshParent("林一")
        val add = verify("add")
        nameOf(add, R.id.verify_input_name_view).setText("林二")
        fillChild(add)
        add.click(R.id.verify_select_parent_relationship)
        choose("爸爸")
        // Events subscribes before the click so the pay store's success event cannot be missed.
        val pay = Events(WXPayStore.instance)
        add.click(R.id.verify_student_submit)
        pay.await("wxpay_action_request_success")
        // A non-empty prepay id shows the order reached the pay store ready to hand to WeChat Pay.
        assertTrue(WXPayStore.instance.data!!.order_arr.prepayid.isNotEmpty())
        val members = ApiClient.instance.getMyFamily(mapOf("mobile" to mobile)).execute().body()!!.data.list
        assertEquals(listOf("林海", "林一", "林二"), members.map { it.name })
    }

    @Test
    fun registerAndAddAskForTheNameFirst() {
        freshUser()
        // Both page types show the form at once with no loading, and both refuse an empty name
        // before anything else.
        for (pageType in listOf("register", "add")) {
            val form = verify(pageType)
            assertEquals(View.VISIBLE, form.findViewById<View>(R.id.verify_root_view).visibility)
            form.click(R.id.verify_student_submit)
            assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast())
        }
    }
}

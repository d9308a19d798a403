/*
 * Tests the family screen and its two add screens, one for adding a child and one for binding
 * another parent with an SMS code. footer clicks a button in the list's last row and returns the
 * intent Robolectric recorded. Tests either check that intent's class or open it themselves with
 * start. After an add screen finishes, back(family) returns to the family list, and the test waits
 * for the whole name list to match.
 */
package com.calretro.my

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.calretro.R
import com.calretro.ServerStandIn
import com.calretro.idleUntil
import com.calretro.my.ui.MyFamilyActivity
import com.calretro.my.ui.MyFamilyAddParentActivity
import com.calretro.my.ui.MyFamilyAddStudentActivity
import com.calretro.my.ui.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class FamilyTest : ScreenTest() {
    private fun footer(family: MyFamilyActivity, id: Int): Intent {
        val list = family.findViewById<RecyclerView>(R.id.simple_smart_recycle_view)
        // The last adapter position holds the footer with both add buttons. An empty adapter would
        // give row -1.
        list.row(list.adapter!!.itemCount - 1).findViewById<TextView>(id).performClick()
        return shadowOf(family).nextStartedActivity
    }

    @Test
    fun theFamilyListsItsMembersWithButtonsToAddAChildOrAParent() {
        signIn("13800000011")
        val family = start(MyFamilyActivity::class.java)
        idleUntil { familyNames(family).isNotEmpty() }
        assertEquals(listOf("张伟", "李娜", "张小明", "张小红"), familyNames(family))
        // Row 2 is the first child, shown with the student tag and with its school and class.
        val child = family.findViewById<RecyclerView>(R.id.simple_smart_recycle_view).row(2)
        assertEquals("（学生）", child.findViewById<TextView>(R.id.my_family_item_user_identity).text.toString())
        assertEquals("明湖第一小学 三年级1班", child.findViewById<TextView>(R.id.my_family_item_user_class).text.toString())
        assertEquals(MyFamilyAddStudentActivity::class.java.name, footer(family, R.id.my_family_add_child).component!!.className)
        assertEquals(MyFamilyAddParentActivity::class.java.name, footer(family, R.id.my_family_add_parent).component!!.className)
    }

    @Test
    fun addAChildThenTheDepositNoteOpensTheWallet() {
        freshParent("林一")
        val family = start(MyFamilyActivity::class.java)
        idleUntil { familyNames(family).isNotEmpty() }
        val add = start(MyFamilyAddStudentActivity::class.java, footer(family, R.id.my_family_add_child))
        add.type(R.id.my_family_add_student_name, "林二")
        add.click(R.id.my_family_add_student_class)
        // The class is picked in four steps: district, school, grade and class. Each step waits
        // until the choice dialog is showing again.
        for (name in listOf("明湖区", "明湖第一小学", "一年级", "1班")) {
            idleUntil { add.classChoiceDialog?.isShowing == true }
            clickRow(add.classChoiceDialog!!.findViewById(R.id.choice_class_recycle_view), name)
        }
        add.click(R.id.my_family_add_student_birthday)
        chooseDate()
        add.click(R.id.my_family_add_student_gender)
        choose("女")
        add.click(R.id.my_family_add_student_button)

        // Adding the child leads to a dialog titled 押金提示. Its sure button starts WalletActivity,
        // and then the add screen finishes.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.message_dialog_title)?.text == "押金提示" }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message_dialog_sure).performClick()
        assertEquals(WalletActivity::class.java.name, shadowOf(add).nextStartedActivity.component!!.className)
        idleUntil { add.isFinishing }
        back(family)
        // The reloaded list must be exactly these three names, with the new child last.
        idleUntil { familyNames(family) == listOf("林海", "林一", "林二") }
    }

    @Test
    fun addAChildAsksForTheNameThenTheClass() {
        freshParent("林一")
        val add = start(MyFamilyAddStudentActivity::class.java)
        // The checks run in order, name first and then class. Each gives its own toast, checked
        // with no wait.
        add.click(R.id.my_family_add_student_button)
        assertEquals("请先填写学生姓名", ShadowToast.getTextOfLatestToast())
        add.type(R.id.my_family_add_student_name, "林二")
        add.click(R.id.my_family_add_student_button)
        assertEquals("请先选择孩子班级", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bindAnotherParentsPhoneWithItsSmsCode() {
        freshParent("林一")
        val family = start(MyFamilyActivity::class.java)
        idleUntil { familyNames(family).isNotEmpty() }
        val add = start(MyFamilyAddParentActivity::class.java, footer(family, R.id.my_family_add_parent))
        // The SMS code for this phone is later read from ServerStandIn.smsCode.
        val phone = freshMobile()
        add.type(R.id.my_family_add_parent_name, "林妈妈")
        add.click(R.id.my_family_add_parent_relation)
        choose("妈妈")
        add.type(R.id.my_family_add_parent_phone, phone)
        add.click(R.id.my_family_add_parent_send_button)
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        // Once the code has been sent, the button shows the 60-second resend text.
        assertEquals("60秒后重新发送", add.findViewById<TextView>(R.id.my_family_add_parent_send_button).text.toString())
        add.type(R.id.my_family_add_parent_code, ServerStandIn.smsCode(phone))
        add.click(R.id.my_family_add_parent_button)
        idleUntil { add.isFinishing }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        back(family)
        // The bound parent appears between 林海 and 林一.
        idleUntil { familyNames(family) == listOf("林海", "林妈妈", "林一") }
    }

    @Test
    fun bindingRefusesMissingFieldsAndShowsAWrongCode() {
        freshParent("林一")
        val add = start(MyFamilyAddParentActivity::class.java)
        // Checked order: name, phone format (the seven-digit number is refused), code, then
        // relation. Only after all four pass does the server answer, here with the wrong-code
        // toast for code 0.
        add.click(R.id.my_family_add_parent_button)
        assertEquals("请输入家长姓名", ShadowToast.getTextOfLatestToast())
        add.type(R.id.my_family_add_parent_name, "林妈妈")
        add.type(R.id.my_family_add_parent_phone, "1380000")
        add.click(R.id.my_family_add_parent_button)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        add.type(R.id.my_family_add_parent_phone, freshMobile())
        add.click(R.id.my_family_add_parent_button)
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast())
        add.type(R.id.my_family_add_parent_code, "0")
        add.click(R.id.my_family_add_parent_button)
        assertEquals("请选择与学生的关系", ShadowToast.getTextOfLatestToast())
        add.click(R.id.my_family_add_parent_relation)
        choose("妈妈")
        add.click(R.id.my_family_add_parent_button)
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
    }
}

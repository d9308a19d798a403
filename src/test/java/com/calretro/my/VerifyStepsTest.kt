package com.calretro.my

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.idleUntil
import com.calretro.main.ui.MainActivity
import com.calretro.my.store.WXPayStore
import com.calretro.my.ui.MyFamilyActivity
import com.calretro.my.ui.VerifyStepFourActivity
import com.calretro.my.ui.VerifyStepOneActivity
import com.calretro.my.ui.VerifyStepThreeActivity
import com.calretro.my.ui.VerifyStepTwoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class VerifyStepsTest : ScreenTest() {
    private val place = listOf("东湖省", "清河市", "明湖区", "明湖第一小学", "三年级")
    private val stepOneLevels = listOf(R.id.verify_person_province_selector, R.id.verify_person_city_selector,
        R.id.verify_person_county_selector, R.id.verify_person_school_selector, R.id.verify_person_grade_selector,
        R.id.verify_person_class_selector)

    private fun View.input(id: Int, text: String) =
        findViewById<View>(id).findViewById<EditText>(R.id.verify_input_content).setText(text)

    /** Clicks each selector in turn and picks the name from the list the server sends for it. */
    private fun pick(root: View, ids: List<Int>, names: List<String>) =
        ids.zip(names).forEach { (id, name) -> root.findViewById<View>(id).performClick(); choose(name) }

    private fun next(screen: Activity): Intent {
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        return shadowOf(screen).nextStartedActivity
    }

    private fun toast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Step one filled in for a child of 三年级1班 of 明湖第一小学 and sent; returns the Intent of step two. */
    private fun stepOne(): Intent {
        val one = start(VerifyStepOneActivity::class.java)
        pick(one.window.decorView, stepOneLevels, place + "1班")
        one.click(R.id.verify_person_parent_relation_selector)
        choose("爸爸")
        one.window.decorView.input(R.id.verify_person_name_input, "林一一")
        one.window.decorView.input(R.id.verify_person_parent_input, "林父")
        one.click(R.id.verify_person_step_one_button)
        return next(one)
    }

    private fun item(screen: Activity, list: Int, index: Int = 0) = screen.findViewById<LinearLayout>(list).getChildAt(index)

    @Test
    fun theWizardAddsChildAndParentThenHandsTheChosenDepositToWeChat() {
        freshUser()
        val two = start(VerifyStepTwoActivity::class.java, stepOne())
        val child = item(two, R.id.verify_step_two_child_layout)
        assertEquals("请填写第2个孩子信息", child.findViewById<TextView>(R.id.verify_child_item_title_view).text.toString())
        child.input(R.id.verify_child_item_input_child_name_view, "林一二")
        child.findViewById<View>(R.id.verify_child_item_school_info_add_yes).performClick()
        pick(child, listOf(R.id.verify_child_item_child_province_selector, R.id.verify_child_item_child_city_selector,
            R.id.verify_child_item_child_county_selector, R.id.verify_child_item_child_school_selector,
            R.id.verify_child_item_child_grade_selector, R.id.verify_child_item_child_class_selector), place + "2班")
        two.click(R.id.verify_step_two_button)

        val three = start(VerifyStepThreeActivity::class.java, next(two))
        val parent = item(three, R.id.verify_step_three_parent_layout)
        parent.input(R.id.verify_parent_item_name_view, "林母")
        parent.input(R.id.verify_parent_item_mobile_view, freshMobile())
        pick(parent, listOf(R.id.verify_parent_item_relation_view), listOf("妈妈"))
        three.click(R.id.verify_step_three_button)

        val four = start(VerifyStepFourActivity::class.java, next(three))
        val amounts = four.findViewById<LinearLayout>(R.id.verify_money_container_layout)
        assertEquals(3, amounts.childCount)
        assertTrue(four.findViewById<TextView>(R.id.verify_step_four_money_rule_view).text.startsWith("1、押金用途："))
        amounts.getChildAt(1).performClick()
        four.click(R.id.verify_step_four_money_yes)
        idleUntil { ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.contains("sendReq") } }
        assertTrue(WXPayStore.instance.data!!.ordersn.isNotEmpty())

        val family = start(MyFamilyActivity::class.java)
        idleUntil { familyNames(family).isNotEmpty() }
        assertEquals(setOf("林父", "林母", "林一一", "林一二"), familyNames(family).toSet())
    }

    @Test
    fun withoutADepositTheWizardOpensTheMyTab() {
        freshUser()
        val two = start(VerifyStepTwoActivity::class.java, stepOne())
        two.click(R.id.verify_step_two_button)
        val three = start(VerifyStepThreeActivity::class.java, next(two))
        three.click(R.id.verify_step_three_button)
        val four = start(VerifyStepFourActivity::class.java, next(three))
        four.click(R.id.verify_step_four_money_no)
        val main = next(four)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(3, main.getIntExtra("index", 0))
    }

    @Test
    fun stepOneAsksForEachLevelInOrderThenTheNames() {
        signIn("13800000020")
        val one = start(VerifyStepOneActivity::class.java)
        val root = one.window.decorView
        listOf("请先选择省份", "请先选择市", "请先选择区/县", "请先选择学校", "请先选择年级").forEachIndexed { i, text ->
            one.click(stepOneLevels[i + 1])
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
        fun submit(text: String) {
            one.click(R.id.verify_person_step_one_button)
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
        listOf("请先选择省份", "请先选择市", "请先选择区/县").forEachIndexed { i, text ->
            submit(text)
            pick(root, listOf(stepOneLevels[i]), listOf(place[i]))
        }
        submit("请选择孩子所在班级信息")
        pick(root, stepOneLevels.drop(3), place.drop(3) + "1班")
        submit("请选择与孩子的关系")
        one.click(R.id.verify_person_parent_relation_selector)
        choose("妈妈")
        submit("请填写孩子姓名")
        root.input(R.id.verify_person_name_input, "林一一")
        submit("请填写学长姓名")
    }

    @Test
    fun stepsTwoAndThreeShowTheServersRefusal() {
        freshUser()
        val two = start(VerifyStepTwoActivity::class.java, stepOne())
        val child = item(two, R.id.verify_step_two_child_layout)
        child.findViewById<View>(R.id.verify_child_item_school_info_add_yes).performClick()
        child.findViewById<View>(R.id.verify_child_item_child_city_selector).performClick()
        assertEquals("请先选择省份信息", ShadowToast.getTextOfLatestToast())
        child.findViewById<View>(R.id.verify_child_item_school_info_add_no).performClick()
        pick(child, listOf(R.id.verify_child_item_child_grade_view), listOf("小学  二年级"))
        two.click(R.id.verify_step_two_button)
        toast("请填写孩子姓名")

        child.input(R.id.verify_child_item_input_child_name_view, "林一二")
        two.click(R.id.verify_step_two_button)
        val three = start(VerifyStepThreeActivity::class.java, next(two))
        val parent = item(three, R.id.verify_step_three_parent_layout)
        parent.input(R.id.verify_parent_item_name_view, "林母")
        parent.input(R.id.verify_parent_item_mobile_view, "12345")
        three.click(R.id.verify_step_three_button)
        toast("请填写陪同人姓名和正确的手机号")
    }
}

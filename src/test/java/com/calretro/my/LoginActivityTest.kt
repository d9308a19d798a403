/*
 * Drives LoginActivity through ScreenTest and checks phone-and-code sign-in against the server. A
 * valid mobile gets an SMS code and a countdown label, and that code signs the user in. Sign-in
 * finishes the screen with RESULT_OK and keeps the user in AppContext.loginUser and the
 * "loginUser" preference. The other tests check the order of the local checks, that a wrong code
 * leaves the screen open with the server's toast, and that both agreement links open
 * ProtocolActivity with one TextView per paragraph.
 */
package com.calretro.my

import android.app.Activity
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.support.v7.widget.AppCompatCheckBox
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.Events
import com.calretro.R
import com.calretro.ServerStandIn
import com.calretro.app.AppContext
import com.calretro.idleUntil
import com.calretro.my.ui.LoginActivity
import com.calretro.my.store.ProtocolStore
import com.calretro.my.ui.ProtocolActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : ScreenTest() {
    @Test
    fun signInWithTheSmsCode() {
        // freshMobile returns a number not handed out earlier in this run, so the server holds no
        // earlier code or user for it.
        val mobile = freshMobile()
        val activity = start(LoginActivity::class.java)
        activity.type(R.id.login_input_phone_view, mobile)
        activity.click(R.id.login_send_msm_button)
        // Sending is asynchronous: idleUntil runs the loopers until the success toast appears, and
        // only then is the button checked for the start of its countdown.
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        assertEquals("60秒后重新发送", activity.findViewById<TextView>(R.id.login_send_msm_button).text.toString())

        // ServerStandIn.smsCode gives the code the server issued for this mobile, so the test
        // types what the user would receive.
        activity.type(R.id.login_input_code_view, ServerStandIn.smsCode(mobile))
        activity.click(R.id.login_button)
        // The screen finishes only once the server has answered, so waiting on isFinishing puts
        // the result and storage checks after that reply.
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(mobile, AppContext.loginUser!!.mobile)
        // The check only needs the mobile somewhere in the stored string, whatever format the user
        // is saved in.
        val stored = PreferenceManager.getDefaultSharedPreferences(app)
            .getString("loginUser", "")
        assertTrue(stored!!.contains(mobile))
    }

    @Test
    fun signInRefusesAShortNumberAMissingCodeOrAnUntickedAgreement() {
        // Each toast replaces the last, so the steps keep this order. A short number is refused by
        // both buttons before the code is looked at. A valid number without a code is refused
        // next. With both filled in, only the unticked box blocks sign-in.
        val activity = start(LoginActivity::class.java)
        activity.type(R.id.login_input_phone_view, "1380000")
        activity.click(R.id.login_send_msm_button)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.login_button)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.login_input_phone_view, freshMobile())
        activity.click(R.id.login_button)
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.login_input_code_view, "1234")
        activity.findViewById<AppCompatCheckBox>(R.id.login_check_box).isChecked = false
        activity.click(R.id.login_button)
        assertEquals("请先阅读并同意《服务条款》《隐私政策》", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWrongCodeShowsTheServersMessage() {
        val activity = start(LoginActivity::class.java)
        activity.type(R.id.login_input_phone_view, freshMobile())
        // "0" passes the local non-empty check, so the request reaches the server and its own
        // message is shown.
        activity.type(R.id.login_input_code_view, "0")
        activity.click(R.id.login_button)
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun theLoginLinksShowTheTermsAndThePolicyOneParagraphALine() {
        val login = start(LoginActivity::class.java)
        for ((link, title) in listOf(R.id.login_protocol_service to "服务条款", R.id.login_protocol_privacy to "隐私政策")) {
            login.click(link)
            // The intent the link click fired is passed to start, so the protocol screen gets the
            // extras the login screen set.
            val protocol = start(ProtocolActivity::class.java, shadowOf(login).nextStartedActivity)
            assertEquals(title, protocol.findViewById<TextView>(R.id.toolBarTitle).text.toString())
            val lines = protocol.findViewById<LinearLayout>(R.id.protocol_container_layout)
            // The text loads asynchronously; five children are the title plus the paragraph lines
            // for either document.
            idleUntil { lines.childCount == 5 }
            // Events subscribes before the screen is left. ScreenTest's start stops the protocol
            // screen and back resumes it, and the test expects another successful protocol request
            // from that. The count still being 5 afterwards shows the reply did not add the lines
            // a second time.
            val again = Events(ProtocolStore.instance)
            start(LoginActivity::class.java)
            back(protocol)
            again.await("protocol_action_request_success")
            assertEquals(5, lines.childCount)
            val head = lines.getChildAt(0) as TextView
            assertEquals(title, head.text.toString())
            assertEquals(Gravity.CENTER, head.gravity)
            val bold = Typeface.defaultFromStyle(Typeface.BOLD)
            assertEquals(bold, (lines.getChildAt(1) as TextView).typeface)
            assertTrue(bold != (lines.getChildAt(2) as TextView).typeface)
        }
    }
}

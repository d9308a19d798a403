/*
 * Runs an SMS-code login screen. Taps validate the phone, code and terms checkbox, then send a
 * request through appActionCreator using the shared requestMap. The activity then reacts to the
 * typed StoreChangedEvent strings that LoginStore posts back. A successful SMS send starts a
 * 60-second countdown that blocks resending. A successful login stores the user in AppContext and
 * in preferences, returns RESULT_OK and closes the screen. LoginStore is registered with the
 * dispatcher from onCreate to onDestroy, while this activity only receives store events between
 * onResume and onStop.
 */
package com.calretro.my.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatCheckBox
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.LoginUser
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CountDownTimer
import com.calretro.extensions.DelegatesExt
import com.calretro.extensions.ToastUtil
import com.calretro.my.store.LoginStore
import com.squareup.otto.Subscribe

import java.util.Locale

class LoginActivity : BaseToolBarActivity(), View.OnClickListener {

    private val loginStore = LoginStore.instance
    private var userString by DelegatesExt.preference(this, "loginUser", "")

    /**
     * Guards the send-code button while the countdown runs. It becomes true on the first tick, not
     * when the timer starts.
     */
    private var isCounting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_layout)
        setTitleString("登录")
        findViewById<TextView>(R.id.login_send_msm_button).setOnClickListener(this)
        findViewById<Button>(R.id.login_button).setOnClickListener(this)
        findViewById<TextView>(R.id.login_protocol_service).setOnClickListener(this)
        findViewById<TextView>(R.id.login_protocol_privacy).setOnClickListener(this)
        findViewById<AppCompatCheckBox>(R.id.login_check_box).isChecked = true
        // Pairs with dispatcher.unRegister in onDestroy so the store gets dispatched actions for
        // the whole life of the activity.
        dispatcher.register(loginStore)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Event types not listed here are ignored.
        when (event.type) {
            "login_action_request_start" -> showProgress()
            "login_action_request_finish" -> dismissProgress()
            "login_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "login_action_request_message" -> ToastUtil.toast(event.msg)
            "login_action_request_success" -> {
                ToastUtil.toast("登录成功")
                // The phone is read from the input again when success arrives, so an edit made
                // during the request changes which number is saved.
                val phone = findViewById<EditText>(R.id.login_input_phone_view).text.toString().trim()
                // The first constructor argument is passed as an empty string; only the phone is
                // filled in.
                val loginUser = LoginUser("", phone)
                AppContext.loginUser = loginUser
                val userString = Gson().toJson(loginUser)
                this.userString = userString
                // Lets the caller that started this screen for a result know that login succeeded.
                setResult(Activity.RESULT_OK)
                finish()
            }
            "send_login_sms_action_request_success" -> {
                ToastUtil.toast("验证码发送成功")
                // The countdown starts only after the server confirms the send, so a failed send
                // leaves the button usable.
                countDownTimer.start()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login_send_msm_button -> {
                // Taps during the countdown are dropped silently.
                if (!isCounting) {
                    sendLoginSms()
                }
            }
            R.id.login_button -> login()
            R.id.login_protocol_service -> {
                val intent = Intent(this, ProtocolActivity::class.java)
                intent.putExtra("type", "service")
                startActivity(intent)
            }
            R.id.login_protocol_privacy -> {
                val intent = Intent(this, ProtocolActivity::class.java)
                intent.putExtra("type", "privacy")
                startActivity(intent)
            }
        }
    }

    /**
     * A 60 000 ms countdown ticking every 1000 ms. It is cancelled in onDestroy so no tick touches
     * the views of a finished activity.
     */
    private val countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            isCounting = true
            // Integer division truncates, e.g. 59 400 ms left shows 59.
            val second = (millisUntilFinished / 1000).toInt()
            findViewById<TextView>(R.id.login_send_msm_button).text = String.format(Locale.CHINA, "%d秒后重新发送", second)
        }

        override fun onFinish() {
            isCounting = false
            findViewById<TextView>(R.id.login_send_msm_button).text = "发送验证码"
        }

    }

    private fun sendLoginSms() {
        val phone = findViewById<EditText>(R.id.login_input_phone_view).text.toString().trim()
        // Requires exactly 11 characters after trimming; the characters themselves are not checked
        // to be digits.
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            ToastUtil.toast("请输入正确的手机号")
        } else {
            requestMap["mobile"] = phone
            appActionCreator.sendLoginSms(requestMap)
            // requestMap is shared, so the key is removed right after the call to keep it out of
            // later requests.
            requestMap.remove("mobile")
        }
    }

    private fun login() {
        val phone = findViewById<EditText>(R.id.login_input_phone_view).text.toString().trim()
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            ToastUtil.toast("请输入正确的手机号")
        } else {
            val code = findViewById<EditText>(R.id.login_input_code_view).text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                ToastUtil.toast("请输入手机验证码")
            } else {
                val cb = findViewById<AppCompatCheckBox>(R.id.login_check_box)
                // The checkbox is pre-checked in onCreate, so this blocks only when the user has
                // unticked it.
                if (!cb.isChecked) {
                    ToastUtil.toast("请先阅读并同意《服务条款》《隐私政策》")
                } else {
                    requestMap["mobile"] = phone
                    requestMap["code"] = code
                    appActionCreator.login(requestMap)
                    requestMap.remove("mobile")
                    requestMap.remove("code")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Store events arrive only while registered, which is from here until onStop.
        loginStore.register(this)
    }

    override fun onStop() {
        super.onStop()
        loginStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(loginStore)
        countDownTimer.cancel()
    }

}

/*
 * Binds another phone to the logged-in user's family as a parent. The user enters a name, an
 * 11-character phone number and an SMS code, and picks a relationship. Tapping send requests a
 * code for the entered number, and the login store's success event starts a 60-second countdown
 * that blocks resending. Submitting checks each field in turn and then sends them along with the
 * user's own mobile number; the verify store's success event closes the screen. Both stores are
 * registered with the dispatcher from onCreate to onDestroy, and they deliver events to this
 * activity only between onResume and onStop.
 */
package com.calretro.my.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CountDownTimer
import com.calretro.extensions.ToastUtil
import com.calretro.my.store.LoginStore
import com.calretro.my.store.VerifyStore
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_my_family_add_parent_layout.*
import java.util.Locale

class MyFamilyAddParentActivity : BaseToolBarActivity(), View.OnClickListener{

    private val loginStore = LoginStore.instance
    private val verifyStore = VerifyStore.instance

    /**
     * True while the countdown runs; it is set in onTick rather than when the timer starts, and it
     * is cleared in onFinish.
     */
    private var isCounting = false
    /**
     * Holds the label picked in the relationship dialog and is sent as-is under "identity"; it
     * stays empty until a choice is made, and submitAddParent rejects an empty value.
     */
    private var parentIdentity = ""

    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            isCounting = true
            // Integer division truncates, so 59400 ms left shows 59 and the label counts down in
            // whole seconds.
            val sec = (millisUntilFinished / 1000).toInt()
            my_family_add_parent_send_button.text = String.format(Locale.CHINA, "%d秒后重新发送", sec)

        }

        override fun onFinish() {
            isCounting = false
            my_family_add_parent_send_button.text = "获取验证码"
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_family_add_parent_layout)
        setTitleString("绑定其他手机")

        my_family_add_parent_send_button.setOnClickListener(this)
        my_family_add_parent_relation.setOnClickListener(this)
        my_family_add_parent_button.setOnClickListener(this)

        dispatcher.register(loginStore)
        dispatcher.register(verifyStore)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "login_action_request_start", "verify_data_action_request_start" -> {
                showProgress()
            }
            "login_action_request_finish", "verify_data_action_request_finish" -> {
                dismissProgress()
            }
            "verify_data_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "login_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "verify_data_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "login_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "send_login_sms_action_request_success" -> {
                // The countdown starts only after the send is reported as successful, not on the
                // tap itself, so a failed send leaves the button usable.
                ToastUtil.toast("验证码发送成功")
                countDownTimer.start()
            }
            "verify_data_action_request_add_parent_success" -> {
                ToastUtil.toast("绑定成功")
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.my_family_add_parent_send_button -> {
                // Taps during the countdown are ignored, so a new code cannot be requested until
                // it ends.
                if (!isCounting){
                    sendLoginSms()
                }
            }

            R.id.my_family_add_parent_relation -> {
                showRelationshipDialog()
            }

            R.id.my_family_add_parent_button -> {
                submitAddParent()
            }
        }
    }

    private fun submitAddParent() {
        val name = my_family_add_parent_name.text.toString().trim()
        if (TextUtils.isEmpty(name)){
            ToastUtil.toast("请输入家长姓名")
            return
        }

        val phone = my_family_add_parent_phone.text.toString().trim()
        // Only the length is checked: a 10-character entry is rejected, but the characters are not
        // checked to be digits.
        if (TextUtils.isEmpty(phone) || phone.length != 11){
            ToastUtil.toast("请输入正确的手机号")
            return
        }

        val code = my_family_add_parent_code.text.toString().trim()
        if (TextUtils.isEmpty(code)){
            ToastUtil.toast("请输入手机验证码")
            return
        }

        if (TextUtils.isEmpty(parentIdentity)){
            ToastUtil.toast("请选择与学生的关系")
            return
        }

        // "mobile" carries the logged-in user's number and "phone" carries the number being bound.
        // All five keys are removed after the call because requestMap outlives it, and with no
        // logged-in user nothing is sent.
        if (AppContext.loginUser != null){
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
            requestMap.put("phone", phone)
            requestMap.put("code", code)
            requestMap.put("name", name)
            requestMap.put("identity", parentIdentity)
            appActionCreator.verifyAddParent(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("phone")
            requestMap.remove("code")
            requestMap.remove("name")
            requestMap.remove("identity")
        }
    }

    private fun showRelationshipDialog() {
        val items = arrayOf<CharSequence>("爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他关系")
        val dialog = AlertDialog.Builder(this)
                .setTitle("选择与学生的关系")
                .setItems(items) { dialogInterface: DialogInterface, i: Int ->
                    if (!isFinishing)
                        dialogInterface.dismiss()

                    // The chosen item's text itself becomes the identity and the visible label;
                    // for example, index 1 stores and shows "妈妈".
                    this.parentIdentity = items[i].toString()
                    my_family_add_parent_relation.text = this.parentIdentity

                }.create()
        // Skips showing the dialog if the activity is already finishing.
        if (!isFinishing){
            dialog.show()
        }
    }

    private fun sendLoginSms() {
        val phone = my_family_add_parent_phone.text.toString().trim()
        if (TextUtils.isEmpty(phone) || phone.length != 11){
            ToastUtil.toast("请输入正确的手机号")
            return
        }
        // Here "mobile" is the number typed in, not the logged-in user's number as in
        // submitAddParent.
        requestMap.put("mobile", phone)
        appActionCreator.sendLoginSms(requestMap)
        requestMap.remove("mobile")
    }

    public override fun onResume() {
        super.onResume()
        loginStore.register(this)
        verifyStore.register(this)
    }

    public override fun onStop() {
        super.onStop()
        loginStore.unregister(this)
        verifyStore.unregister(this)
    }

    public override fun onDestroy() {
        // The timer is cancelled first so no later tick or finish callback updates the button
        // after the activity is destroyed.
        countDownTimer.cancel()
        super.onDestroy()
        dispatcher.unRegister(loginStore)
        dispatcher.unRegister(verifyStore)
    }

}

package com.calretro.app.net

import com.calretro.AppTest
import com.calretro.Events
import com.calretro.ServerStandIn
import com.calretro.app.flux.Dispatcher
import com.calretro.app.flux.Store
import com.calretro.main.store.BorrowCartStore
import com.calretro.main.store.HomeStore
import com.calretro.main.store.MyInfoStore
import com.calretro.my.store.LoginStore
import com.calretro.my.store.WaitReturnStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's AppActionCreator and stores against the server stand-in, as the screens use them. */
class ServerRepliesTest : AppTest() {
    private lateinit var store: Store

    @After
    fun unregisterStore() {
        Dispatcher.instance.unRegister(store)
    }

    /**
     * A store only sees actions while it is registered, so each test calls this before it sends a
     * request.
     */
    private fun <S : Store> use(s: S): S {
        store = s
        Dispatcher.instance.register(s)
        return s
    }

    @Test
    fun signInWithThePrintedSmsCodeAndNotWithAWrongOne() {
        val login = use(LoginStore.instance)
        val mobile = "13900000101"
        // Each Events log is made before its request so the event cannot pass unseen. await
        // unsubscribes the log, so every step needs a new one.
        val sent = Events(login)
        AppActionCreator.instance.sendLoginSms(mapOf("mobile" to mobile))
        sent.await("send_login_sms_action_request_success")

        val wrong = Events(login)
        AppActionCreator.instance.login(mapOf("mobile" to mobile, "code" to "0"))
        assertTrue(wrong.await("login_action_request_message").msg.isNotEmpty())

        // smsCode waits for the code the server printed for this mobile and removes it, so each
        // code is read only once.
        val code = ServerStandIn.smsCode(mobile)
        val signedIn = Events(login)
        AppActionCreator.instance.login(mapOf("mobile" to mobile, "code" to code))
        signedIn.await("login_action_request_success")
        assertEquals(mobile, login.data!!.data.mobile)
    }

    @Test
    fun anUnverifiedUserIsToldToVerify() {
        val events = Events(use(MyInfoStore.instance))
        AppActionCreator.instance.getMyInfo(mapOf("mobile" to "13800000020"), false)
        events.await("my_info_action_request_verify")
    }

    @Test
    fun checkoutWithAnEmptyDepositReportsIt() {
        val cart = use(BorrowCartStore.instance)
        val loaded = Events(cart)
        AppActionCreator.instance.getBorrowCartInfo(mapOf("mobile" to "13800000012"))
        loaded.await("borrow_cart_action_request_success")
        // Takes the id of the first item in the first group that has items; first() throws if the
        // seeded cart for this mobile is empty.
        val id = cart.data!!.data.list.flatMap { it.list }.first().id
        val events = Events(cart)
        AppActionCreator.instance.getBorrowCartAction(mapOf("mobile" to "13800000012", "id" to id))
        events.await("borrow_cart_action_request_success_money_empty")
    }

    @Test
    fun droppingTheChildrenWithoutAClassReportsTheServersAnswer() {
        val events = Events(use(HomeStore.instance))
        AppActionCreator.instance.deleteAllEmptyMember(mapOf("mobile" to "13800000011"))
        assertEquals("已删除", events.await("home_action_request_message").msg)
    }

    @Test
    fun signingWithAShortDepositReportsIt() {
        val events = Events(use(WaitReturnStore.instance))
        AppActionCreator.instance.signBook(mapOf("mobile" to "13800000013", "note" to "12", "code" to "B1012-01"))
        events.await("wait_return_sign_money_error")
    }
}

/*
 * Covers the wallet and deposit-refund screens for signed-in users. wallet returns only after the
 * three charge amounts are listed. confirm presses the sure button on the latest dialog, so tests
 * call it right after a click that is expected to show one. The refund test runs the whole loop:
 * submit with a reason and a photo, reopen the form and get sent to the pending result, withdraw
 * there, then reopen the form and find it usable again.
 */
package com.calretro.my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.common.views.AddImageView
import com.calretro.idleUntil
import com.calretro.my.store.WXPayStore
import com.calretro.my.ui.AboutCashActivity
import com.calretro.my.ui.ApplyBackMoneyActivity
import com.calretro.my.ui.ApplyBackMoneyResultActivity
import com.calretro.my.ui.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

class DepositTest : ScreenTest() {
    private fun wallet(): WalletActivity {
        val wallet = start(WalletActivity::class.java)
        // Waits for exactly three items, the full list, not just the first row.
        idleUntil { wallet.findViewById<RecyclerView>(R.id.my_wallet_recycle_view).adapter!!.itemCount == 3 }
        return wallet
    }

    private fun applyScreen() = start(ApplyBackMoneyActivity::class.java)

    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.message_dialog_sure).performClick()

    @Test
    fun chargeShowsBalanceAndAmountsAndHandsTheOrderToWeChat() {
        signIn("13800000011")
        val wallet = wallet()
        val grid = wallet.findViewById<RecyclerView>(R.id.my_wallet_recycle_view)
        assertEquals("200.00", wallet.findViewById<TextView>(R.id.charge_balance_view).text.toString())
        val first = grid.row(0).findViewById<TextView>(R.id.my_wallet_item_text)
        assertEquals("100", first.text.toString())
        // The first amount is selected before any click.
        assertTrue(first.isSelected)

        grid.row(1).performClick()
        assertTrue(grid.row(1).findViewById<TextView>(R.id.my_wallet_item_text).isSelected)
        wallet.findViewById<View>(R.id.charge_button_view).performClick()
        idleUntil { ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.contains("sendReq") } }
        // After WeChat has been handed the request, the payment store must hold a non-empty order
        // number.
        assertTrue(WXPayStore.instance.data!!.ordersn.isNotEmpty())
    }

    @Test
    fun depositRulesAreNumberedFromTheWalletsNotesAndOpenTheRefund() {
        signIn("13800000011")
        val wallet = wallet()
        wallet.findViewById<View>(R.id.charge_about_cash).performClick()
        val intent = shadowOf(wallet).nextStartedActivity
        val rules = start(AboutCashActivity::class.java, intent)
        val list = rules.findViewById<LinearLayout>(R.id.charge_desc_layout)
        assertEquals(3, list.childCount)
        // Each rule title is numbered from 1 in the form "1. title".
        assertEquals("1. 押金用途", list.getChildAt(0).findViewById<TextView>(R.id.charge_desc_title).text.toString())
        rules.findViewById<View>(R.id.about_cash_back_money_button).performClick()
        assertEquals(ApplyBackMoneyActivity::class.java.name, shadowOf(rules).nextStartedActivity.component!!.className)
    }

    @Test
    fun refundWithAPhotoIsPendingUntilWithdrawn() {
        signIn("13800000015")
        // Granted before the form opens, ahead of picking a photo from a file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val form = applyScreen()
        idleUntil { form.findViewById<View>(R.id.apply_back_money_root_view).visibility == View.VISIBLE }
        assertEquals("￥100.00", form.findViewById<TextView>(R.id.apply_back_money_unable).text.toString())

        form.findViewById<TextView>(R.id.apply_back_money_choice_reason).performClick()
        // The first reason fills the refund field with 100.00, the amount shown above with a ￥
        // sign.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals("100.00", form.findViewById<TextView>(R.id.apply_back_money_money_refund_view).text.toString())
        form.findViewById<EditText>(R.id.apply_back_money_input_reason).setText("转学了")
        val images = form.findViewById<AddImageView>(R.id.apply_back_money_add_image_view)
        // The first row of the image view opens a choice dialog, and its first item starts an
        // activity for a result. The test answers that recorded intent itself with the file Uri of
        // an 8 by 8 PNG it has just written.
        images.row(0).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val photo = File(app.cacheDir, "refund.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idleUntil { images.getImagePaths().isNotEmpty() }
        // The kept path is not the cacheDir file written above; it must contain /files/refund.
        assertTrue(images.getImagePaths()[0].contains("/files/refund"))

        form.findViewById<View>(R.id.apply_back_money_submit_button).performClick()
        confirm()
        // Submitting goes through the confirm dialog, and the form finishes after starting the
        // result screen.
        idleUntil { form.isFinishing }
        val result = shadowOf(form).nextStartedActivity
        assertEquals(ApplyBackMoneyResultActivity::class.java.name, result.component!!.className)

        // the next load finds the refund pending and goes to the result screen, where it is withdrawn
        val again = applyScreen()
        // This time the form finishes without any input, and its started intent leads to the
        // result screen opened next.
        idleUntil { again.isFinishing }
        val pending = start(ApplyBackMoneyResultActivity::class.java, shadowOf(again).nextStartedActivity)
        pending.findViewById<View>(R.id.apply_back_money_result_cancel).performClick()
        idleUntil { pending.isFinishing }
        // After the withdrawal the form loads normally again, with its root view shown.
        val after = applyScreen()
        idleUntil { after.findViewById<View>(R.id.apply_back_money_root_view).visibility == View.VISIBLE }
    }

    @Test
    fun refundNeedsAReasonAndShowsTheServersRefusal() {
        signIn("13800000011")
        val form = applyScreen()
        idleUntil { form.findViewById<View>(R.id.apply_back_money_root_view).visibility == View.VISIBLE }
        form.findViewById<View>(R.id.apply_back_money_submit_button).performClick()
        confirm()
        // The missing-reason toast is checked with no wait, right after confirm.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast())

        form.findViewById<TextView>(R.id.apply_back_money_choice_reason).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        form.findViewById<View>(R.id.apply_back_money_submit_button).performClick()
        confirm()
        // Reason 1 passes the form's own check, so this toast comes from the server.
        idleUntil { ShadowToast.getTextOfLatestToast() == "请先归还所有图书" }
    }

    @Test
    fun withdrawingWithNothingPendingShowsTheServersMessage() {
        signIn("13800000012")
        // This user has no refund pending, so withdrawing ends in a toast.
        val screen = start(ApplyBackMoneyResultActivity::class.java)
        screen.findViewById<View>(R.id.apply_back_money_result_cancel).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "没有处理中的退押金申请" }
    }
}

/*
 * Runs the refund application screen in a flux style: user actions go out through
 * appActionCreator, and the two stores registered with the dispatcher answer with
 * StoreChangedEvent types that onStoreChanged handles. Each onResume requests the balance and
 * reason list, and the success event shows the form and fills reasonList, which the reason picker
 * needs. Picking a reason sets refundBean, which submission requires. An image picked from the
 * gallery or camera is recompressed to JPEG on a background task and uploaded, and its returned
 * URL is added to the image view whose paths go into the submit request. A successful submit, or
 * an application that is already pending, opens ApplyBackMoneyResultActivity and closes this
 * screen.
 */
package com.calretro.my.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ApplyBackMoneyReasonInfo
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.BitmapUtils
import com.calretro.common.utils.FileUtils
import com.calretro.common.views.AddImageView
import com.calretro.common.views.MessageDialog
import com.calretro.common.views.cardview.CardView
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getPicFile
import com.calretro.main.store.UploadFileStore
import com.calretro.my.store.ApplyBackMoneyStore
import com.squareup.otto.Subscribe
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

class ApplyBackMoneyActivity : BaseToolBarActivity(), View.OnClickListener {

    private val applyBackMoneyStore = ApplyBackMoneyStore.instance
    private val uploadFileStore = UploadFileStore.instance

    /**
     * Set only by the info success event and null until then; the reason picker does nothing while
     * it is null or empty.
     */
    private var reasonList: List<ApplyBackMoneyReasonInfo>? = null

    /**
     * The chosen reason: submission refuses to run while it is null, and its title and refund go
     * into the request.
     */
    var refundBean: ApplyBackMoneyReasonInfo? = null

    /**
     * Held in a field so the button listeners, which are created before create() returns, can
     * dismiss this same dialog.
     */
    private var confirmDialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_back_money_layout)
        setTitleString("退款申请")
        findViewById<TextView>(R.id.apply_back_money_choice_reason).setOnClickListener(this)
        findViewById<CardView>(R.id.apply_back_money_submit_button).setOnClickListener(this)
        findViewById<CardView>(R.id.apply_back_money_cancel_button).setOnClickListener(this)
        findViewById<AddImageView>(R.id.apply_back_money_add_image_view).setOnAddImageIconClickListener(object : AddImageView.OnAddImageIconClickListener {
            override fun onAddImageClick() {
                showChoiceDialog()
            }
        })
        // Stores stay registered with the dispatcher until onDestroy. This activity listens to
        // store events only between onStart and onStop.
        dispatcher.register(applyBackMoneyStore)
        dispatcher.register(uploadFileStore)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Events from both stores arrive here because the activity subscribes to each in onStart,
        // and any type not listed is ignored.
        when (event.type) {
            "apply_back_money_action_request_start" -> {
                showProgress()
            }
            "apply_back_money_action_request_finish" -> {
                dismissProgress()
            }
            "apply_back_money_action_request_success" -> {
                val bean = applyBackMoneyStore.data
                // The form root is made visible only here, once the response has non-null data;
                // otherwise neither the view nor reasonList changes.
                bean?.let { dataBean ->
                    dataBean.data?.let {
                        findViewById<LinearLayout>(R.id.apply_back_money_root_view).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.apply_back_money_unable).run {
                            // For example, a balance of "25.00" is shown as "￥25.00".
                            text = String.format(Locale.CHINA, "￥%s", it.balance)
                        }
                        reasonList = it.reason
                    }
                }
            }
            "apply_back_money_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "apply_back_money_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "apply_back_money_submit_action_request_success" -> {
                //申请成功
                startActivity(Intent(this, ApplyBackMoneyResultActivity::class.java))
                // Finishing after the start call means back navigation from the result screen
                // skips this form.
                finish()
            }
            "applying_back_money_action_request" -> {
                //您提交的退款申请尚未处理
                startActivity(Intent(this, ApplyBackMoneyResultActivity::class.java))
                finish()
            }

            "upload_file_action_request_start" -> {
                showProgress()
            }

            "upload_file_action_request_finish" -> {
                dismissProgress()
            }

            "upload_file_action_request_success" -> {
                val bean = uploadFileStore.data
                bean?.let {
                    // Each successful upload appends its returned url, and getImagePaths later
                    // hands all of them to getImageJson for the pic field.
                    findViewById<AddImageView>(R.id.apply_back_money_add_image_view).addImagePath(it.url)
                }
            }

            "upload_file_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "upload_file_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.apply_back_money_submit_button -> {
                //提交
                showConfirmApplyBackDialog()
            }
            R.id.apply_back_money_cancel_button -> {
                //取消
                finish()
            }
            R.id.apply_back_money_choice_reason -> {
                //选择退款原因
                showChoiceReasonDialog()
            }
        }
    }


    private fun showChoiceReasonDialog() {
        if (reasonList.isNullOrEmpty()) {
            return
        }
        reasonList?.run {
            // The items are the titles in list order, so the tapped index which refers to the same
            // element through get(which).
            val dialog = AlertDialog.Builder(this@ApplyBackMoneyActivity).setItems(map { it.title }.toTypedArray()) { dialog, which ->
                if (!isFinishing) {
                    dialog.dismiss()
                }
                refundBean = get(which)
                refundBean?.let {
                    findViewById<TextView>(R.id.apply_back_money_choice_reason).text = it.title
                    findViewById<TextView>(R.id.apply_back_money_money_refund_view).text = it.refund
                }
            }.setTitle("请选择退款原因").create()
            if (!isFinishing) {
                dialog.show()
            }
        }
    }

    private fun showChoiceDialog() {
        val titles = arrayOf("从相册获取", "拍照获取")
        val dialog = AlertDialog.Builder(this).setTitle("请选择照片上传方式").setItems(titles) { dialog, which ->
            if (!isFinishing) {
                dialog.dismiss()
            }
            // Index 0 is the first title (gallery) and 1 the second (camera), so the order of
            // titles must match these branches.
            when (which) {
                0 -> {
                    choiceImageFromGallery()
                }
                1 -> {
                    choiceImageFromCamera()
                }
            }
        }.create()
        if (!isFinishing) {
            dialog.show()
        }
    }


    private fun submitApplyBackMoney() {
        if (refundBean == null) {
            ToastUtil.toast("请选择退款原因")
            return
        }
        // Nothing is sent without a logged-in user. requestMap is reused by onResume's info
        // request, so every key added here is removed right after the call to keep it out of later
        // requests.
        AppContext.loginUser?.let {
            requestMap.put("mobile", it.mobile)
            // The null case already returned above, so the !! here and on the refund line cannot
            // throw.
            requestMap.put("text01", refundBean!!.title)
            requestMap.put("text02", findViewById<EditText>(R.id.apply_back_money_input_reason).text.toString())
            requestMap.put("pic", getImageJson(findViewById<AddImageView>(R.id.apply_back_money_add_image_view).getImagePaths()))
            requestMap.put("refund", refundBean!!.refund)
            appActionCreator.applyBackMoney(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("text01")
            requestMap.remove("text02")
            requestMap.remove("pic")
            requestMap.remove("refund")
        }
    }


    private fun showConfirmApplyBackDialog() {
        confirmDialog = MessageDialog.Builder(this).setContent("您确定要提交退款申请吗？").setNegativeButton(View.OnClickListener {
            if (!isFinishing) {
                confirmDialog!!.dismiss()
            }
        }).setPositiveButton(View.OnClickListener {
            if (!isFinishing) {
                confirmDialog!!.dismiss()
            }
            // Every refund request passes through this confirmation, because submitApplyBackMoney
            // is called only from here.
            submitApplyBackMoney()
        }).create()
        if (!isFinishing) {
            confirmDialog!!.show()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A gallery result is resolved from its URI to a path, and a camera result reads the file
        // named by cameraFileName. A cancelled result or an unresolvable path leaves file null, so
        // nothing is uploaded.
        var file: File? = null
        if (requestCode == requestPickGalleryImageCode && resultCode == Activity.RESULT_OK) {
            val filePath = FileUtils.getFilePathByUri(this, data?.data)
            if (!filePath.isNullOrEmpty()) {
                file = File(filePath)
            }
        } else if (requestCode == requestCameraImageCode && resultCode == Activity.RESULT_OK) {
            file = getPicFile(cameraFileName)
        }


        file?.let {
            // Compression runs on MyAsyncTask so that decoding a large image does not block the
            // main thread.
            MyAsyncTask(this).execute(it)
        }
    }

    private fun uploadPic(filePath: String?) {
        if (!filePath.isNullOrEmpty()) {
            // An empty path, which doInBackground returns when the activity is gone, or a null
            // path skips the upload; otherwise the file is sent with the "refund" label.
            appActionCreator.uploadFile("refund", File(filePath!!))
        }
    }

    companion object {

        // Compresses the picked image off the main thread, then uploads the result
        private class MyAsyncTask(activity: ApplyBackMoneyActivity) : AsyncTask<File, Void, String>() {

            /**
             * The weak reference lets the activity be collected if it is destroyed during
             * compression, and each step checks it before using it.
             */
            private val weakReference: WeakReference<ApplyBackMoneyActivity> = WeakReference(activity)

            override fun onPreExecute() {
                super.onPreExecute()
                // The upload start action is dispatched before compression begins, so the progress
                // indicator covers both the compression and the upload.
                Dispatcher.instance.dispatch(Action("upload_file_action_request_start"))
            }

            override fun doInBackground(vararg params: File): String {
                weakReference.get()?.let {
                    val bitmap = BitmapUtils.getBitmapFormFile(params[0])
                    val picFile = it.getPicFile(System.currentTimeMillis().toString() + ".jpg")
                    // The image is written as a fresh JPEG at quality 100 under a timestamp name,
                    // for example 1234.jpg at 1234 ms, and the path returned by save is passed on.
                    return BitmapUtils.save(bitmap, Bitmap.CompressFormat.JPEG, 100, picFile)
                }
                return ""
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                // Finish is dispatched before uploadPic, which starts its own upload request.
                Dispatcher.instance.dispatch(Action("upload_file_action_request_finish"))
                weakReference.get()?.uploadPic(result)
            }

        }
    }

    override fun onStart() {
        super.onStart()
        applyBackMoneyStore.register(this)
        uploadFileStore.register(this)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back from another screen refreshes the balance and
        // reasons. Without a logged-in user the form is never filled.
        AppContext.loginUser?.let {
            requestMap.put("mobile", it.mobile)
            appActionCreator.getApplyBackMoneyInfo(requestMap)
            requestMap.remove("mobile")
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart.
        applyBackMoneyStore.unregister(this)
        uploadFileStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(applyBackMoneyStore)
        dispatcher.unRegister(uploadFileStore)
    }

}

/*
 * Collects feedback text and optional images, then submits them through appActionCreator. A
 * gallery or camera result in onActivityResult is re-encoded as a JPEG on a background task, then
 * passed to uploadPic. An upload success adds the returned url to feedback_upload_view, and
 * submitFeedback later sends those paths with the text. One onStoreChanged handler serves both the
 * feedback store and the upload store. It maps their start and finish events to the progress
 * indicator and their errors and messages to toasts.
 */
package com.calretro.my.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.BitmapUtils
import com.calretro.common.utils.FileUtils
import com.calretro.common.views.AddImageView
import com.calretro.extensions.getPicFile
import com.calretro.extensions.ToastUtil
import com.calretro.main.store.UploadFileStore
import com.calretro.my.store.FeedbackStore
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_feedback_layout.*

import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

class FeedbackActivity : BaseToolBarActivity() {


    private val uploadFileStore = UploadFileStore.instance
    private val feedbackStore = FeedbackStore.instance

    companion object {

        /**
         * The task is a nested class, not an inner one, and it reaches the activity only through a
         * WeakReference, so a running task does not keep a closed activity alive.
         */
        private class MyAsyncTask(activity: FeedbackActivity) : AsyncTask<File, Void, String>() {

            private val weakReference: WeakReference<FeedbackActivity> = WeakReference(activity)

            override fun onPreExecute() {
                super.onPreExecute()

                // The upload start action is dispatched here so the progress indicator also covers
                // the re-encoding time.
                Dispatcher.instance.dispatch(Action("upload_file_action_request_start"))
            }

            override fun doInBackground(vararg params: File): String {
                val activity = weakReference.get()
                if (activity != null) {
                    // Only the first file passed to execute is used.
                    val bitmap = BitmapUtils.getBitmapFormFile(params[0])

                    // The image is saved at JPEG quality 100 under a name built from the current
                    // millisecond time, and whatever save returns is handed to uploadPic.
                    return BitmapUtils.save(bitmap, Bitmap.CompressFormat.JPEG, 100, activity.getPicFile(System.currentTimeMillis().toString() + ".jpg"))

                }
                // An empty result makes uploadPic skip the upload.
                return ""
            }

            override fun onPostExecute(result: String) {
                super.onPostExecute(result)
                // The finish action is dispatched before uploadPic, even when the activity is gone
                // and nothing is uploaded.
                Dispatcher.instance.dispatch(Action("upload_file_action_request_finish"))
                val activity = weakReference.get()
                activity?.uploadPic(result)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedback_layout)

        setTitleString("意见反馈")

        feedback_input_view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var string = s.toString()
                string = string.trim()

                // The counter shows the trimmed length, so "  abc  " gives "3/200". The 200 is
                // only displayed here and is not enforced.
                feedback_input_count.text = if (string.isEmpty()) "0/200" else String.format(Locale.CHINA, "%d/200", string.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        feedback_upload_view.setOnAddImageIconClickListener(object : AddImageView.OnAddImageIconClickListener {
            override fun onAddImageClick() {
                showChoiceDialog()
            }
        })

        feedback_submit_button.setOnClickListener {
            submitFeedback()
        }

        dispatcher.register(feedbackStore)
        dispatcher.register(uploadFileStore)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {

            "feedback_action_request_error", "upload_file_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "feedback_action_request_start", "upload_file_action_request_start" -> {
                showProgress()
            }

            "feedback_action_request_message", "upload_file_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "feedback_action_request_success" -> {
                ToastUtil.toast("意见反馈提交成功")
                // The screen closes only after a successful submit; errors keep the text for
                // another try.
                finish()
            }
            "feedback_action_request_finish", "upload_file_action_request_finish" -> {
                dismissProgress()
            }
            "upload_file_action_request_success" -> {
                // A success event with no store data adds nothing.
                uploadFileStore.data?.let {
                    feedback_upload_view.addImagePath(it.url)
                }
            }

        }
    }

    private fun submitFeedback() {
        val number = feedback_input_view.text.toString().trim()

        // The trimmed text must have at least 10 characters; "abcdefghi" with 9 is rejected with a
        // toast.
        if (number.isEmpty() || number.length < 10) {

            ToastUtil.toast("请输入不少于10个字的意见反馈")
            return
        }

        if (AppContext.loginUser == null) {
            // With no logged-in user, submit returns without any message.
            return
        }
        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["text"] = number
        // The pic field carries the uploaded image paths collected by feedback_upload_view,
        // converted by getImageJson.
        requestMap["pic"] = getImageJson(feedback_upload_view.getImagePaths())
        appActionCreator.submitFeedback(requestMap)
        requestMap.remove("mobile")
        requestMap.remove("text")
        requestMap.remove("pic")
    }

    private fun showChoiceDialog() {
        val array = arrayOf("从相册获取", "拍照获取")

        val dialog = AlertDialog.Builder(this)
                .setTitle("请选择照片上传方式")
                .setItems(array, DialogInterface.OnClickListener { dialog, which ->
                    if (!isFinishing) {
                        dialog.dismiss()
                    }
                    // The which index follows the array order: 0 opens the gallery and 1 opens the
                    // camera.
                    when (which) {
                        0 -> choiceImageFromGallery()
                        1 -> choiceImageFromCamera()
                    }

                })
                .create()

        if (!isFinishing) {
            dialog.show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The file stays null for cancelled results or other request codes, and then no task is
        // started.
        var file: File? = null

        if (requestCode == requestPickGalleryImageCode && resultCode == Activity.RESULT_OK) {

            val uri = data?.data
            val path = FileUtils.getFilePathByUri(this, uri)
            // A null or empty path from the picked uri is skipped.
            if (path != null && path.isNotEmpty()) {
                file = File(path)
            }

        } else if (requestCode == requestCameraImageCode && resultCode == Activity.RESULT_OK) {

            // The camera result is read from the file named by cameraFileName, not from the intent
            // data.
            file = getPicFile(cameraFileName)
        }

        if (file != null) {
            MyAsyncTask(this).execute(file)
        }
    }

    private fun uploadPic(filePath: String) {
        if (filePath.isNotEmpty()) {
            // The "message" argument is passed through unchanged with the re-encoded file.
            appActionCreator.uploadFile("message", File(filePath))
        }
    }

    override fun onStart() {
        super.onStart()
        // Store events reach this activity only between onStart and onStop.
        feedbackStore.register(this)
        uploadFileStore.register(this)
    }

    override fun onStop() {
        super.onStop()
        feedbackStore.unregister(this)
        uploadFileStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the dispatcher registrations in onCreate.
        dispatcher.unRegister(feedbackStore)
        dispatcher.unRegister(uploadFileStore)
    }
}

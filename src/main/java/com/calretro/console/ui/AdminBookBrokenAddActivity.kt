/*
 * Records a damaged book, in one of two modes chosen by whether the launching intent carries a
 * "code" extra. With a code, the screen looks up the book by that code, offers reasons from a
 * local string array and submits through adminAddBreakBook. Without one, the user picks a book on
 * a search screen, the server then supplies that book's reasons, and a damaged count is required
 * before submitting through submitSchoolBroken. Photos from the gallery or camera are re-encoded
 * as JPEG in the background and uploaded, and each returned URL is added to the image view.
 * Replies arrive as StoreChangedEvent types handled in onStoreChanged, and every request fills the
 * shared requestMap, fires the call, then removes its keys again.
 */
package com.calretro.console.ui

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
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.BitmapUtils
import com.calretro.common.utils.FileUtils
import com.calretro.common.views.AddImageView
import com.calretro.common.views.cardview.CardView
import com.calretro.console.store.AdminBookBrokenReasonStore
import com.calretro.console.store.BookInfoByCodeStore
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getPicFile
import com.calretro.main.store.UploadFileStore
import com.squareup.otto.Subscribe
import java.io.File
import java.lang.ref.WeakReference

class AdminBookBrokenAddActivity : BaseToolBarActivity(), View.OnClickListener {

    private val uploadFileStore = UploadFileStore.instance
    private val bookInfoStore = BookInfoByCodeStore.instance
    private val brokenReasonStore = AdminBookBrokenReasonStore.instance

    /**
     * sid and code are read once from the intent in onCreate; bookId starts as "", which
     * isNullOrEmpty treats as unset until the search screen returns a book.
     */
    private var sid: String? = null
    private var code: String? = null
    private var bookId: String? = ""

    companion object {
        /** Re-encodes the chosen picture as a new JPEG file and then uploads it. */
        private class MyAsyncTask(activity: AdminBookBrokenAddActivity) : AsyncTask<File, Void, String>() {

            /**
             * Held weakly so a pending task does not keep a closed activity alive; if the activity
             * is gone, doInBackground returns "" and no upload follows.
             */
            private val weakReference: WeakReference<AdminBookBrokenAddActivity> = WeakReference(activity)

            override fun onPreExecute() {
                super.onPreExecute()
                // Uses the same type string that onStoreChanged matches, so the progress indicator
                // covers the re-encoding step.
                Dispatcher.instance.dispatch(Action("upload_file_action_request_start"))
            }

            override fun doInBackground(vararg params: File?): String {
                val activity = weakReference.get()
                return if (activity != null) {
                    val bitmap = BitmapUtils.getBitmapFormFile(params[0])
                    // The file name is the current time in milliseconds, so a clock value of 123
                    // gives "123.jpg", and repeated picks each get a new file.
                    val dest = activity.getPicFile(System.currentTimeMillis().toString() + ".jpg")
                    val filePath = BitmapUtils.save(bitmap, Bitmap.CompressFormat.JPEG, 100, dest)
                    filePath
                } else {
                    ""
                }
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                // Progress for the re-encoding is closed first; the upload that uploadPic starts
                // is a separate request with its own start and finish events.
                Dispatcher.instance.dispatch(Action("upload_file_action_request_finish"))
                val activity = weakReference.get()
                activity?.uploadPic(result)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_add_break_book_layout)
        setTitleString("新增损坏图书")
        findViewById<AddImageView>(R.id.admin_add_break_book_view).setOnAddImageIconClickListener(object : AddImageView.OnAddImageIconClickListener {
            override fun onAddImageClick() {
                showChoiceDialog()
            }
        })

        code = this.intent?.getStringExtra("code")
        sid = this.intent?.getStringExtra("sid")
        // With no code, the name row is hidden and the count row is shown, and tapping the book
        // name opens the search screen instead of a lookup running here.
        if (code.isNullOrEmpty()) {
            val nameLayout = findViewById<LinearLayout>(R.id.admin_add_break_name_layout)
            nameLayout.visibility = View.GONE
            val countLayout = findViewById<LinearLayout>(R.id.admin_add_break_count_layout)
            countLayout.visibility = View.VISIBLE
            findViewById<TextView>(R.id.admin_add_break_book_name).setOnClickListener(this)
        } else {
            val nameLayout = findViewById<LinearLayout>(R.id.admin_add_break_name_layout)
            nameLayout.visibility = View.VISIBLE
            val countLayout = findViewById<LinearLayout>(R.id.admin_add_break_count_layout)
            countLayout.visibility = View.GONE
            // In code mode the book and user names are filled in when the book_info_by_code
            // success event arrives.
            loadBookInfo(sid, code)
        }

        findViewById<TextView>(R.id.admin_add_break_result_view).setOnClickListener(this)
        findViewById<CardView>(R.id.admin_add_break_submit_button).setOnClickListener(this)

        // Stores are attached to the dispatcher for the activity's whole life. Events reach
        // onStoreChanged only while the stores are registered to this activity, from onStart to
        // onStop.
        dispatcher.register(uploadFileStore)
        dispatcher.register(bookInfoStore)
        dispatcher.register(brokenReasonStore)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Each of the three request kinds reports start, finish, success, message and error under
        // its own prefix, so progress can be shown and hidden by more than one request.
        when (event.type) {
            "upload_file_action_request_finish" -> {
                this.dismissProgress()
            }

            "upload_file_action_request_start" -> {
                this.showProgress()
            }

            "upload_file_action_request_success" -> {
                val data = uploadFileStore.data
                if (data != null) {
                    findViewById<AddImageView>(R.id.admin_add_break_book_view).addImagePath(data.url)
                }
            }

            "book_info_by_code_action_request_success" -> {
                val data = bookInfoStore.data
                // Both the outer response and its data field must be present before the names are
                // shown.
                if (data != null && data.data != null) {
                    findViewById<TextView>(R.id.admin_add_break_book_name).text = data.data?.bookName
                    findViewById<TextView>(R.id.admin_add_break_user_name).text = data.data?.userName
                }
            }

            "book_info_by_code_action_request_start" -> {
                this.showProgress()
            }

            "book_info_by_code_action_request_finish" -> {
                this.dismissProgress()
            }

            "book_info_by_code_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "admin_book_broken_reason_action_request_success" -> {
                val data = brokenReasonStore.data
                if (data != null && data.data != null) {
                    // The reason reply also carries the book name, which replaces the name row
                    // text in search mode, and its reasons are cached for the next tap on the
                    // reason field.
                    findViewById<TextView>(R.id.admin_add_break_book_name).text = data.data?.book
                    brokenReasonArray = data.data?.reason
                }
            }

            "admin_book_broken_reason_action_request_start" -> {
                this.showProgress()
            }

            "admin_book_broken_reason_action_request_finish" -> {
                this.dismissProgress()
            }

            "admin_book_broken_reason_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "admin_add_break_book_success" -> {
                ToastUtil.toast("报损处理成功")
                // Closing the screen on success means a second submission needs a fresh launch.
                this.finish()
            }

            "upload_file_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "upload_file_action_request_error", "book_info_by_code_action_request_error", "admin_book_broken_reason_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

        }
    }

    /**
     * Server-supplied reasons for the chosen book; null or empty until loaded, and cleared
     * whenever a new book is picked.
     */
    private var brokenReasonArray: Array<String>? = null

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.admin_add_break_result_view -> {
                if (code.isNullOrEmpty()) {
                    // If no reasons are cached, the tap only starts a fetch and no dialog opens;
                    // the user must tap again once the success event has filled the cache.
                    if (brokenReasonArray.isNullOrEmpty()) {
                        loadBookBrokenReason()
                    } else {
                        showBreakCauseDialog(brokenReasonArray!!)
                    }
                } else {
                    // Code mode never asks the server for reasons and always uses the bundled
                    // array.
                    val break_cause = this.resources.getStringArray(R.array.break_cuase)
                    showBreakCauseDialog(break_cause)
                }
            }

            R.id.admin_add_break_book_name -> {
                val intent = Intent(this, AdminBookBrokenSearchActivity::class.java)
                intent.putExtra("sid", sid)
                // Request code 106 is matched in onActivityResult to read back the chosen bookId.
                startActivityForResult(intent, 106)

            }

            R.id.admin_add_break_submit_button -> {
                submitData()
            }

            else -> {

            }
        }
    }

    private fun submitData() {
        // Without a logged-in user or an sid, the submit tap does nothing and shows no message.
        if (AppContext.loginUser != null && !sid.isNullOrEmpty()) {
            val result = this.findViewById<TextView>(R.id.admin_add_break_result_view).text.toString()

            // The reason field's text is the chosen reason; it stays empty until a dialog item is
            // picked.
            if (result.isEmpty()) {
                ToastUtil.toast("请选择图书破损原因")
                return
            }

            // The optional note and photo keys are set before the mode branch, so every early
            // return below must remove them or they would ride along on the next request.
            val value2 = this.findViewById<EditText>(R.id.admin_add_break_cause_input).text.toString()
            if (value2.isNotEmpty()) {
                requestMap["values2"] = value2
            }

            val imagePaths = this.findViewById<AddImageView>(R.id.admin_add_break_book_view).getImagePaths()
            if (imagePaths.size > 0) {
                requestMap["values3"] = getImageJson(imagePaths)
            }

            if (code.isNullOrEmpty()) {
                // No book chosen yet: the submit ends with no message after the optional keys are
                // dropped.
                if (bookId.isNullOrEmpty()) {
                    requestMap.remove("values2")
                    requestMap.remove("values3")
                    return
                }
                // Only emptiness is checked after trimming; the count is sent as text.
                val counts = this.findViewById<EditText>(R.id.admin_add_break_count).text.toString().trim()
                if (counts.isEmpty()) {
                    ToastUtil.toast("请填写图书损坏数量")
                    requestMap.remove("values2")
                    requestMap.remove("values3")
                    return
                }
                requestMap["mobile"] = AppContext.loginUser!!.mobile
                requestMap["sid"] = sid!!
                requestMap["id"] = bookId!!
                requestMap["num"] = counts
                requestMap["values1"] = result
                appActionCreator.submitAdminSchoolBroken(requestMap)

                // All seven keys are removed, including the optional ones, leaving requestMap as
                // it was before the submit.
                requestMap.remove("mobile")
                requestMap.remove("sid")
                requestMap.remove("id")
                requestMap.remove("num")
                requestMap.remove("values1")
                requestMap.remove("values2")
                requestMap.remove("values3")
            } else {
                // Code mode sends the code instead of id and num, so no count is required.
                requestMap["mobile"] = AppContext.loginUser!!.mobile
                requestMap["sid"] = sid!!
                requestMap["code"] = code!!
                requestMap["values1"] = result
                appActionCreator.adminAddBreakBook(requestMap)

                requestMap.remove("mobile")
                requestMap.remove("sid")
                requestMap.remove("code")
                requestMap.remove("values1")
                requestMap.remove("values2")
                requestMap.remove("values3")
            }

        }
    }

    private fun loadBookInfo(sid: String?, code: String?) {
        // Skipped without a user, code or sid, so no start event fires and no progress is shown.
        if (AppContext.loginUser != null && !code.isNullOrEmpty() && !sid.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = sid
            requestMap["code"] = code
            appActionCreator.getBookInfoByCode(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("code")
        }
    }

    private fun showBreakCauseDialog(array: Array<String>) {
        val dialog = AlertDialog.Builder(this).setTitle("选择破损原因")
                .setItems(array) { dialog, which ->
                    if (!this.isFinishing) {
                        dialog.dismiss()
                    }
                    // which is the tapped row's index into the same array given to setItems, so it
                    // is always in range.
                    this.findViewById<TextView>(R.id.admin_add_break_result_view).text = array[which]
                }.create()
        if (!this.isFinishing) {
            dialog.show()
        }


    }

    private fun showChoiceDialog() {
        // Row 0 picks from the gallery and row 1 uses the camera; the dialog's which index follows
        // this order.
        val choice = arrayOf("从相册获取", "拍照获取")
        val dialog = AlertDialog.Builder(this).setTitle("请选择照片上传方式")
                .setItems(choice) { dialog, which ->
                    if (!this.isFinishing) {
                        dialog.dismiss()
                    }
                    when (which) {
                        0 -> this.choiceImageFromGallery()
                        1 -> this.choiceImageFromCamera()
                        else -> {

                        }
                    }
                }.create()
        if (!this.isFinishing) {
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request codes are inherited; a cancelled pick or a result other than RESULT_OK is
        // ignored.
        if (requestCode == this.requestPickGalleryImageCode && resultCode == RESULT_OK) {
            val uri = data?.data
            // Gallery picks return a Uri that must be resolved to a file path; if it cannot be
            // resolved, nothing is uploaded.
            val filePath = FileUtils.getFilePathByUri(this, uri)
            if (!filePath.isNullOrEmpty()) {
                MyAsyncTask(this).execute(File(filePath))
            }
        } else if (requestCode == this.requestCameraImageCode && resultCode == RESULT_OK) {
            // The camera is expected to have written its image to the file named by
            // cameraFileName.
            val file = this.getPicFile(cameraFileName)
            if (file != null) {
                MyAsyncTask(this).execute(file)
            }
        } else if (requestCode == 106 && resultCode == RESULT_OK) {
            // A new book is chosen, so cached reasons are dropped and fetched again at once.
            bookId = data?.getStringExtra("bookId")
            brokenReasonArray = null
            loadBookBrokenReason()
        }
    }

    private fun loadBookBrokenReason() {
        // Requires a chosen bookId, so in code mode, where bookId stays "", this never sends a
        // request.
        if (AppContext.loginUser != null && !sid.isNullOrEmpty() && !bookId.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = sid!!
            requestMap["id"] = bookId!!
            appActionCreator.getAdminBookBrokenReasonInfo(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("id")
        }
    }

    private fun uploadPic(filePath: String?) {
        if (!filePath.isNullOrEmpty()) {
            // A success event then adds the uploaded file's URL to the image view, and those paths
            // become values3 on submit.
            appActionCreator.uploadFile("damagePic", File(filePath))
        }
    }

    override fun onStart() {
        super.onStart()
        // The activity receives store events only while started, so replies that arrive after
        // onStop are not shown.
        uploadFileStore.register(this)
        bookInfoStore.register(this)
        brokenReasonStore.register(this)
    }

    override fun onStop() {
        super.onStop()
        uploadFileStore.unregister(this)
        bookInfoStore.unregister(this)
        brokenReasonStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stores stay attached to the dispatcher from onCreate until here, across stop and
        // restart.
        dispatcher.unRegister(uploadFileStore)
        dispatcher.unRegister(bookInfoStore)
        dispatcher.unRegister(brokenReasonStore)
    }

}

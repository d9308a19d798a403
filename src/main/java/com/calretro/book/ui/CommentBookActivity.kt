/*
 * Lets a logged-in user write and submit a comment on one book, showing that book's name and cover
 * above the editor. The book id arrives as an intent extra. onResume subscribes to
 * CommentBookStore and then requests the book info, and the submit button sends the trimmed text.
 * Both requests go through appActionCreator, and their results come back to onStoreChanged as
 * StoreChangedEvent objects. Depending on the event, it toggles the progress indicator, shows a
 * message, fills the header or closes the screen.
 */
package com.calretro.book.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.book.store.CommentBookStore
import com.calretro.extensions.ToastUtil
import com.calretro.my.ui.VerifyNewActivity
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_comment_book_layout.*
import java.util.Locale

/**
 * desc   : 发表书评
 */

class CommentBookActivity : BaseToolBarActivity() {


    /**
     * 书籍id
     */
    private var bookId: String? = null

    /**
     * store
     */
    private var commonBookStore = CommentBookStore.instance


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_book_layout)
        setTitleString("评论")

        val intent = intent
        if (intent.extras != null) {
            bookId = intent.extras?.getString("bookId")
        }


        comment_button.setOnClickListener {
            submitComment()
        }


        comment_content_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val charSequence = s.toString()
                // The counter shows the trimmed length capped at 500, without leading or trailing
                // whitespace. For example, 520 typed characters show "500/500".
                val count = charSequence.trim().length
                val tempCount = if (count >= 500) 500 else count
                comment_content_count.text = String.format(Locale.CHINA, "%d/500", tempCount)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        dispatcher.register(commonBookStore)
    }


    /**
     * 提交评论
     */
    private fun submitComment() {
        val content = comment_content_edit.text.toString()
        val info = content.trim()
        // Whitespace-only input is rejected here, and the trimmed text is what gets sent as info.
        if (TextUtils.isEmpty(info)) {
            ToastUtil.toast("请填写评论")
            return
        }
        // When logged out or without a bookId, submitting silently does nothing. The keys are
        // removed after the call so the shared requestMap carries nothing into later requests.
        if (AppContext.loginUser != null && !bookId.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["id"] = bookId!!
            requestMap["info"] = info
            appActionCreator.submitComment(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("id")
            requestMap.remove("info")
        }
    }


    /**
     * 加载书籍信息
     */
    private fun loadBookInfo() {
        // Uses the same guard and requestMap cleanup as submitComment, without the info key.
        if (AppContext.loginUser != null && !bookId.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["id"] = bookId!!
            appActionCreator.commentBookWhenBookInfo(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("id")
        }
    }

    /**
     * store 事件处理
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "comment_book_action_request_message" -> ToastUtil.toast(event.msg)
            "comment_book_action_request_finish" -> dismissProgress()
            "comment_book_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "comment_book_action_request_start" -> showProgress()
            "comment_book_action_request_success" -> {
                // RESULT_OK tells a caller that used startActivityForResult that a comment was
                // posted. BookAllCommentActivity starts this screen with startActivity and reloads
                // in onResume instead.
                setResult(Activity.RESULT_OK)
                finish()
            }
            "comment_book_when_book_info_action_request_success" -> {
                val commentBookBean = commonBookStore.data
                // Nothing is shown if the store has no data. The cover shows the loading drawable
                // while it loads and if loading fails.
                commentBookBean?.data?.let { bookDate ->
                    comment_book_name.text = bookDate.book.name
                    Glide.with(this).load(bookDate.book.cover).apply(RequestOptions()
                            .error(R.drawable.shouye_loading)
                            .placeholder(R.drawable.shouye_loading)).into(comment_book_cover)
                }
            }
            "comment_book_action_request_verify" -> {
                startActivity(Intent(this, VerifyNewActivity::class.java))
                finish()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribing before loadBookInfo ensures this activity is registered when the response
        // event arrives. The info is requested again on every resume.
        commonBookStore.register(this)
        loadBookInfo()
    }

    override fun onStop() {
        super.onStop()
        // Events that arrive after onStop, including a late submit result, are not handled here.
        commonBookStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(commonBookStore)
    }


}

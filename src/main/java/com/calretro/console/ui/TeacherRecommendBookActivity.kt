/*
 * Shows the books a teacher has recommended for one class id and lets the teacher filter them by
 * name and class, recommend a book with a reason, or cancel a recommendation. Each refresh goes
 * through onRefresh to loadData, which sends the cid, the login mobile, the search name and the
 * class to the action creator. The results come back as StoreChangedEvent types that
 * onStoreChanged handles by reading store.data into the adapter. Cancelling uses the same action
 * path, while recommending calls ApiClient directly and refreshes when the state is "ok". The
 * shared requestMap gets its keys just before each call and loses them right after it.
 */
package com.calretro.console.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.net.ApiClient
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.TeacherRecommendInfo
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CustomPopupWindowAdapter
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.common.views.MessageDialog
import com.calretro.console.adapter.TeacherRecommendBookAdapter
import com.calretro.console.store.TeacherRecommendBookStore
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.activity_teacher_recommend_book_layout.*
import kotlinx.android.synthetic.main.popup_window_root_view_layout.view.*

import retrofit2.Call
import retrofit2.Response

/**
 * Acts as the refresh layout's OnRefreshListener and as the click listener for the class selector
 * view.
 */
class TeacherRecommendBookActivity : BaseToolBarActivity(), OnRefreshListener, View.OnClickListener {

    private val store = TeacherRecommendBookStore.instance
    /**
     * Read from the "cid" extra. loadData and cancelRecommendBook do nothing while it is null or
     * empty, and it is also forwarded to the detail screen.
     */
    var cid: String? = null
    /**
     * Holds the last successful response. The class popup will not open until this is set.
     */
    private var recommendInfo: TeacherRecommendInfo? = null
    private var name: String = ""
    /**
     * Holds the name sent by the last loadData, so the search key starts a refresh only when the
     * text has changed since then.
     */
    private var oldName: String = ""

    /**
     * The class filter sent with each load. A successful response overwrites it with the server's
     * selected class, and a popup pick replaces it.
     */
    var classType: String = ""

    /**
     * Kept in a field so the dialog's own buttons can dismiss it. Each call to
     * showTeacherRecommendReasonDialog replaces it.
     */
    private var showRecommendReasonDialog: Dialog? = null

    private var cancelDialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_recommend_book_layout)
        setTitleString("书籍推荐")
        cid = intent?.extras?.getString("cid")
        teacher_recommend_book_refresh_layout.setEnableRefresh(true)
        // Only pull-to-refresh is enabled, because every success replaces the whole list.
        teacher_recommend_book_refresh_layout.setEnableLoadMore(false)
        teacher_recommend_book_refresh_layout.setOnRefreshListener(this)
        teacher_recommend_book_recycle_view.layoutManager = LinearLayoutManager(this)
        teacher_recommend_book_recycle_view.addItemDecoration(VerticalShadowItemDecoration(getDpDimension(R.dimen.margin_10dp), getDpDimension(R.dimen.recycle_view_shadow_top_margin)))
        // Reading the lazy adapter here creates it together with its click callbacks.
        teacher_recommend_book_recycle_view.adapter = adapter
        teacher_recommend_book_class_view.setOnClickListener(this)

        teacher_recommend_book_input_view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps name in sync on every edit, trimmed. For example, "  math " is stored as
                // "math", and whitespace alone becomes "".
                val trim = s.toString().trim()
                name = if (TextUtils.isEmpty(trim)) {
                    ""
                } else {
                    trim
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        teacher_recommend_book_input_view.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Typing "abc" and pressing search refreshes the list. Pressing search again with
                // the same text only hides the keyboard. Returning false leaves the default editor
                // action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (name != oldName) {
                        teacher_recommend_book_refresh_layout.autoRefresh()
                    }
                    hideSoftInput()
                }
                return false
            }

        })
        // The store stays on the dispatcher from here until onDestroy.
        dispatcher.register(store)
    }

    /**
     * Otto delivers events here only while the activity is registered with the store, between
     * onResume and onStop.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "teacher_recommend_book_action_request_start" -> {
                showProgress()
            }
            "teacher_recommend_book_action_request_finish" -> {
                dismissProgress()
                // The finish event is separate from the success and error events, so the progress
                // indicator and the refresh animation end here whatever the outcome.
                teacher_recommend_book_refresh_layout.finishRefresh()
            }
            "teacher_recommend_book_action_request_success" -> {
                recommendInfo = store.data
                // A response without data leaves the current list and class as they are.
                val data = recommendInfo?.data ?: return@onStoreChanged
                teacher_recommend_book_class_view.text = data.`class`.selected
                // The server's selected class becomes the filter for the next load, so later
                // refreshes keep the same class until another one is picked.
                classType = data.`class`.selected

                // Both a null list and an empty list show the empty layout and clear the adapter,
                // so no stale rows remain.
                if (data.list.isNullOrEmpty()) {
                    teacher_recommend_book_empty_layout.visibility = View.VISIBLE
                    empty_data_hint.text = "还没有推荐图书哦~"
                    adapter.setData(emptyList())
                } else {
                    teacher_recommend_book_empty_layout.visibility = View.GONE
                    adapter.setData(data.list)
                }

            }
            "teacher_recommend_book_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "teacher_recommend_book_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "teacher_cancel_recommend_book_action_request_success" -> {
                // Reloads after a successful cancel so the cancelled book drops out of the list.
                teacher_recommend_book_refresh_layout.autoRefresh()
            }
            else -> {

            }
        }
    }

    /**
     * The order of the entries matters. The last index is the free-text option, and both
     * showRecommendReasonList and the confirm button check for it.
     */
    private val reasonArray: Array<String> by lazy {
        resources.getStringArray(R.array.recommend_reason)
    }

    /**
     * Sends each row action to its handler: recommend opens the reason dialog, cancel asks for
     * confirmation, and detail opens the borrow detail screen.
     */
    private val adapter: TeacherRecommendBookAdapter by lazy {

        TeacherRecommendBookAdapter(this, object : TeacherRecommendBookAdapter.OnRecommendItemClickListener {
            override fun onRecommendClick(bookId: String) {
                showTeacherRecommendReasonDialog(bookId)
            }

            override fun onCancelClick(recommendId: String, bookName: String) {
                showCancelRecommendDialog(recommendId, bookName)
            }

            override fun onDetailClick(recommendId: String) {
                // The detail screen receives the class id as "cid" and the recommendation id as
                // "id".
                startActivity(Intent(this@TeacherRecommendBookActivity, TeacherRecommendBorrowDetailActivity::class.java).apply {
                    putExtra("cid", cid)
                    putExtra("id", recommendId)
                })
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.teacher_recommend_book_class_view -> {
                showClassSelectPopupWindow()
            }
        }
    }

    private fun showClassSelectPopupWindow() {
        // The class list comes from the last successful response, so nothing opens before the
        // first load succeeds.
        val info = recommendInfo ?: return
        val inflate = LayoutInflater.from(this).inflate(R.layout.popup_window_root_view_layout, null)
        // The popup takes the selector's width and drops down directly beneath it.
        val layoutWidth = teacher_recommend_book_class_view.width
        val popupWindow = PopupWindow(inflate, layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        inflate.popup_window_recycle_view.layoutManager = LinearLayoutManager(this)
        inflate.popup_window_recycle_view.adapter = CustomPopupWindowAdapter(this, info.data.`class`.list, info.data.`class`.selected, object : CustomPopupWindowAdapter.OnCustomPopupItemClickListerer {
            override fun onItemClick(string: String) {
                popupWindow.dismiss()
                // Picking the class that is already selected only closes the popup. Any other pick
                // is stored and starts a refresh that sends it as "class".
                if (classType != string) {
                    classType = string
                    teacher_recommend_book_refresh_layout.autoRefresh()
                }
            }

        })
        // Focusable so the popup receives input such as the back key. ColorDrawable(0) gives it a
        // fully transparent background.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.showAsDropDown(teacher_recommend_book_class_view)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    private fun loadData() {
        // Needs a logged-in user and a non-empty cid. Otherwise no request is sent.
        AppContext.loginUser ?: return
        if (cid.isNullOrEmpty()) return
        // Records the name actually sent, so the search key compares later input against it.
        oldName = name
        // Hides the empty layout while loading. A success shows it again if the list is still
        // empty.
        teacher_recommend_book_empty_layout.visibility = View.GONE
        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["cid"] = cid!!
        requestMap["name"] = name
        requestMap["class"] = classType
        appActionCreator.getTeacherRecommendBookInfo(requestMap)
        // Removes only the keys this method added, once the action creator call has returned.
        requestMap.remove("mobile")
        requestMap.remove("cid")
        requestMap.remove("name")
        requestMap.remove("class")
    }

    fun showCancelRecommendDialog(recommendId: String, bookName: String) {
        // The negative button only dismisses the dialog. The positive button dismisses it and then
        // sends the cancel request for recommendId.
        cancelDialog = MessageDialog.Builder(this).setContent("您确认取消推荐《$bookName》吗？").setNegativeButton(View.OnClickListener {
            if (!isFinishing && null != cancelDialog) {
                cancelDialog?.dismiss()
            }
        }).setPositiveButton(View.OnClickListener {
            if (!isFinishing && null != cancelDialog) {
                cancelDialog?.dismiss()
            }
            cancelRecommendBook(recommendId)
        }).create()

        if (!isFinishing && null != cancelDialog) {
            cancelDialog?.show()
        }
    }

    private fun cancelRecommendBook(recommendId: String) {
        // Has the same preconditions as loadData. The keys set here are removed right after the
        // action creator call.
        AppContext.loginUser ?: return
        if (cid.isNullOrEmpty()) return
        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["cid"] = cid!!
        requestMap["id"] = recommendId
        appActionCreator.teacherCancelRecommendBook(requestMap)
        requestMap.remove("mobile")
        requestMap.remove("cid")
        requestMap.remove("id")
    }

    @SuppressLint("InflateParams")
    fun showTeacherRecommendReasonDialog(bookId: String) {

        // A new dialog and layout are built on every call, so reason choices from an earlier book
        // do not carry over.
        showRecommendReasonDialog = Dialog(this, R.style.Custom_Progress)

        val rootView = LayoutInflater.from(this).inflate(R.layout.teacher_recommend_book_reason_dialog_layout, null)

        rootView.findViewById<TextView>(R.id.recommend_book_select_reason_view).setOnClickListener {
            showRecommendReasonList(rootView)
        }

        rootView.findViewById<TextView>(R.id.recommend_book_dialog_cancel).setOnClickListener {
            if (!isFinishing && null != showRecommendReasonDialog) {
                showRecommendReasonDialog?.dismiss()
            }
        }

        rootView.findViewById<TextView>(R.id.recommend_book_dialog_sure).setOnClickListener {
            val selectReasonView = rootView.findViewById<TextView>(R.id.recommend_book_select_reason_view)
            val trim = selectReasonView.text.toString().trim()
            // An empty label means no reason has been chosen yet, and the dialog stays open.
            if (TextUtils.isEmpty(trim)) {
                ToastUtil.toast("请选择推荐理由")
                return@setOnClickListener
            }

            // The last entry stands for a free-text reason typed by the teacher
            if (reasonArray[reasonArray.size - 1] == trim) {
                val recommendBookReasonView = rootView.findViewById<EditText>(R.id.recommend_book_input_other_reason_view)
                val s = recommendBookReasonView.text.toString().trim()
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.toast("请输入推荐理由")
                    return@setOnClickListener
                }
                // The typed text is sent in place of the free-text entry's label.
                confirmRecommendReason(bookId, s)
            } else {
                confirmRecommendReason(bookId, trim)
            }

            // The dialog closes only after validation passes. The early returns keep it open so
            // the teacher can correct the input.
            if (!isFinishing && null != showRecommendReasonDialog) {
                showRecommendReasonDialog?.dismiss()
            }
        }

        showRecommendReasonDialog!!.setContentView(rootView)
        // Won't show a second time if this dialog is already showing or the activity is finishing.
        if (!isFinishing && null != showRecommendReasonDialog && !showRecommendReasonDialog!!.isShowing) {
            showRecommendReasonDialog?.show()
        }
    }

    private fun showRecommendReasonList(rootView: View) {
        val alertDialog = AlertDialog.Builder(this).setTitle("选择推荐理由").setItems(reasonArray) { dialog, which ->
            if (!isFinishing) {
                dialog.dismiss()
            }
            val selectReasonView = rootView.findViewById<TextView>(R.id.recommend_book_select_reason_view)
            selectReasonView.text = reasonArray[which]

            // With a four-entry array, only which == 3 shows the free-text field, and choosing any
            // other entry hides it again.
            if (which == reasonArray.size - 1) {
                rootView.findViewById<EditText>(R.id.recommend_book_input_other_reason_view).visibility = View.VISIBLE
            } else {
                rootView.findViewById<EditText>(R.id.recommend_book_input_other_reason_view).visibility = View.GONE
            }
        }.create()
        if (!isFinishing) {
            alertDialog.show()
        }
    }

    private fun confirmRecommendReason(bookId: String, reason: String) {
        AppContext.loginUser ?: return
        // Shows progress here, and both callbacks dismiss it.
        showProgress()
        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["id"] = bookId
        requestMap["text"] = reason
        // Asynchronous. The keys below are removed as soon as enqueue returns, not when the
        // response arrives.
        ApiClient.instance.teacherRecommendBookToStudent(requestMap).enqueue(object : retrofit2.Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dismissProgress()
                ToastUtil.toast(R.string.net_error_msg)
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dismissProgress()
                val body = response?.body()
                // An "ok" state reloads the list. A null body shows the generic network message.
                // Any other state shows the server's info text.
                if (body?.state == "ok") {
                    teacher_recommend_book_refresh_layout.autoRefresh()
                } else if (body == null) {
                    ToastUtil.toast(R.string.net_error_msg)
                } else {
                    ToastUtil.toast(body.info)
                }
            }
        })
        requestMap.remove("mobile")
        requestMap.remove("id")
        requestMap.remove("text")
    }

    override fun onResume() {
        super.onResume()
        // Registering and refreshing on every resume reloads the list whenever the screen returns
        // to the foreground, for example after the detail screen.
        store.register(this)
        teacher_recommend_book_refresh_layout.autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        // Events posted while the activity is stopped are not received here, and the refresh on
        // resume reloads the list.
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
    }
}

/*
 * Shows a teacher the books still to hand out for one class id (cid) and lets them scan a book to
 * a chosen student. Pull-to-refresh, the search box and onResume all lead to loadData, which sends
 * a request through appActionCreator; the outcome comes back as StoreChangedEvent strings handled
 * in onStoreChanged. The library button sends a second request whose success opens a dialog with a
 * total count. Tapping a student row stores uid, checks the camera permission, then opens
 * ScanDistributeBookActivity with cid and uid. Store events are handled only between onResume and
 * onStop.
 */
package com.calretro.console.ui

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.TeacherDistributeBookDetailInfo
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.console.adapter.AdminScanDistributeBookToPersonalAdapter
import com.calretro.console.adapter.TeacherDistributeBookDialogAdapter
import com.calretro.console.store.TeacherDistributeBookStore
import com.calretro.console.store.TeacherScanDistributeBookToStudentStore
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_teacher_scan_distribute_book_layout.*
import kotlinx.android.synthetic.main.dialog_show_teacher_distribute_book_layout.view.*

import java.util.Locale

class TeacherScanDistributeBookToStudentActivity : BaseToolBarActivity(),
    OnRefreshListener, View.OnClickListener {

    /**
     * Read once from the launching intent; while it is null or empty, loadData and the library
     * button send no request.
     */
    private var cid: String? = null
    /**
     * Trimmed search text, or "" when the box is blank; it is sent as "name" in the list request.
     */
    private var key: String = ""
    /**
     * Search key of the last request sent, so pressing search with an unchanged key starts no new
     * refresh.
     */
    private var oldKey: String = ""
    /**
     * Set to "1" by onRefresh and "2" by the library button; the scan-list success event fills the
     * list only while it is "1".
     */
    private var type: String = "1"
    /**
     * Student picked in the list, set by the adapter callback before checkPermission and passed on
     * in startScan.
     */
    var uid: String? = null

    private val teacherDistributeBookStore = TeacherDistributeBookStore.instance
    private val distributeBookToStudentStore = TeacherScanDistributeBookToStudentStore.instance

    private val adapter by lazy {
        AdminScanDistributeBookToPersonalAdapter(this, object :
            AdminScanDistributeBookToPersonalAdapter.OnAdminScanDistributeClickListener {
            override fun onAdminScanDistributeToPerson(uid: String) {
                this@TeacherScanDistributeBookToStudentActivity.uid = uid
                checkPermission()
            }
        })
    }

    private val dialogAdapter by lazy { TeacherDistributeBookDialogAdapter(this) }

    /**
     * Request code sent with the camera permission request and matched again in
     * onRequestPermissionsResult.
     */
    private val checkCameraPermissionCode = 0x04

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_scan_distribute_book_layout)
        setTitleString("发书管理")
        cid = intent?.extras?.getString("cid")

        teacher_scan_distribute_book_refresh_layout.setEnableRefresh(true)
        // Load-more is off, so only a pull-down or autoRefresh reaches onRefresh and loadData.
        teacher_scan_distribute_book_refresh_layout.setEnableLoadMore(false)
        teacher_scan_distribute_book_refresh_layout.setOnRefreshListener(this)

        teacher_scan_distribute_book_recycle_view.layoutManager = LinearLayoutManager(this)
        teacher_scan_distribute_book_recycle_view.addItemDecoration(
            VerticalShadowItemDecoration(
                getDpDimension(R.dimen.margin_10dp),
                getDpDimension(R.dimen.recycle_view_shadow_top_margin)
            )
        )

        teacher_scan_distribute_book_recycle_view.adapter = adapter

        teacher_scan_distribute_book_search_view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                // Whitespace-only input becomes "", so typing spaces after clearing the box still
                // equals an empty oldKey.
                key = if (TextUtils.isEmpty(str.trim())) "" else str.trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        teacher_scan_distribute_book_search_view.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Searching with the same key as the last request only hides the keyboard;
                // autoRefresh goes through onRefresh, which sets type to "1" before loadData.
                if (key != oldKey) {
                    teacher_scan_distribute_book_refresh_layout.autoRefresh()
                }
                hideSoftInput()
            }
            // Returning false leaves the editor action unconsumed, so default IME handling still
            // runs.
            false
        }

        teacher_scan_distribute_book_library_button.setOnClickListener(this)

        // Stores join the dispatcher for the activity's whole life and leave it in onDestroy,
        // while event delivery to this activity follows onResume and onStop.
        dispatcher.register(distributeBookToStudentStore)
        dispatcher.register(teacherDistributeBookStore)


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.teacher_scan_distribute_book_library_button -> {
                type = "2"
                AppContext.loginUser?.let { user ->
                    if (!cid.isNullOrEmpty()) {
                        oldKey = key
                        // Entries are put into the shared requestMap just for this call and
                        // removed right after, so later requests built from the same map don't
                        // carry mobile, cid or type.
                        requestMap["mobile"] = user.mobile
                        requestMap["cid"] = cid!!
                        requestMap["type"] = "2"
                        appActionCreator.getTeacherDistributeBookInfo(requestMap)
                        requestMap.remove("mobile")
                        requestMap.remove("cid")
                        requestMap.remove("type")
                    }
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        type = "1"
        loadData()
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Both request flows report start, finish, error, message and success as separate event
        // strings; finish events also end the refresh animation.
        when (event.type) {
            "teacher_scan_distribute_book_to_student_action_request_start" -> showProgress()
            "teacher_scan_distribute_book_to_student_action_request_finish" -> {
                dismissProgress()
                teacher_scan_distribute_book_refresh_layout.finishRefresh()
            }
            "teacher_scan_distribute_book_to_student_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "teacher_scan_distribute_book_to_student_action_request_message" -> ToastUtil.toast(
                event.msg
            )
            "teacher_scan_distribute_book_to_student_action_request_success" -> {
                when (type) {
                    "1" -> {
                        // A success with no data body leaves the list and empty view as they were.
                        val data = distributeBookToStudentStore.data?.data ?: return
                        val list = data.list
                        // A null or empty list clears the adapter and shows the empty view with
                        // its hint, so stale rows from an earlier search don't stay on screen.
                        if (list.isNullOrEmpty()) {
                            adapter.setData(emptyList())
                            teacher_scan_distribute_book_empty_view.visibility = View.VISIBLE
                            empty_data_hint.text = "暂无待发书籍哦~"
                            return
                        }
                        teacher_scan_distribute_book_empty_view.visibility = View.GONE
                        adapter.setData(list)
                    }

                    "2" -> {
                    }
                }

            }
            "teacher_distribute_book_action_request_start" -> showProgress()
            "teacher_distribute_book_action_request_message" -> ToastUtil.toast(event.msg)
            "teacher_distribute_book_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "teacher_distribute_book_action_request_finish" -> {
                dismissProgress()
                teacher_scan_distribute_book_refresh_layout.finishRefresh()
            }
            "teacher_distribute_book_action_request_success" -> {
                // Library results go only to the dialog; an empty list gives a toast instead of an
                // empty dialog.
                val data = teacherDistributeBookStore.data?.data ?: return
                val list = data.list
                if (list.isNullOrEmpty()) {
                    ToastUtil.toast("暂无待发书籍哦~")
                    return
                }
                showDialog(list)
            }
        }
    }


    private fun loadData() {
        AppContext.loginUser?.let { user ->
            if (!cid.isNullOrEmpty()) {
                // oldKey records the key this request is sent with; the search box compares
                // against it.
                oldKey = key
                requestMap["mobile"] = user.mobile
                requestMap["cid"] = cid!!
                requestMap["name"] = key
                requestMap["type"] = "1"
                appActionCreator.getTeacherScanDistributeBookToStudentInfo(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("cid")
                requestMap.remove("name")
                requestMap.remove("type")
            }
        }
    }

    /**
     * The dialog uses the Custom_Progress style and is built fresh on each successful library
     * request, while the same lazy dialogAdapter is reused and refilled.
     */
    private fun showDialog(list: List<TeacherDistributeBookDetailInfo>) {
        if (list.isEmpty()) return
        val view =
            LayoutInflater.from(this).inflate(R.layout.dialog_show_teacher_distribute_book_layout, null)
        val dialog = Dialog(this, R.style.Custom_Progress)
        dialog.setContentView(view)
        view.teacher_distribute_dialog_recycle_view.layoutManager = LinearLayoutManager(this)
        view.teacher_distribute_dialog_recycle_view.adapter = dialogAdapter
        dialogAdapter.setData(list)
        var totalCount = 0
        for (info in list) {
            // The total is the sum of each entry's num, e.g. nums 3 and 2 give "共5本"; the sum is
            // an Int and is not guarded against overflow.
            totalCount += info.num.toInt()
        }
        view.teacher_distribute_dialog_total_count.text =
            String.format(Locale.CHINA, "共%d本", totalCount)
        view.teacher_distribute_dialog_close_button.setOnClickListener {
            if (this@TeacherScanDistributeBookToStudentActivity.isFinishing) return@setOnClickListener
            dialog.dismiss()
        }
        // Showing a dialog on a finishing activity can fail with a window token error, so it is
        // shown only while the activity is alive.
        if (this@TeacherScanDistributeBookToStudentActivity.isFinishing) return
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Events are received only while resumed; onStop unregisters, so events sent while the
        // screen is stopped are not handled here.
        distributeBookToStudentStore.register(this)
        teacherDistributeBookStore.register(this)
        // Each resume, including the return from the scan screen, reloads the list when a user is
        // logged in; with no login the empty view is shown without a request.
        if (AppContext.loginUser != null) {
            teacher_scan_distribute_book_refresh_layout.autoRefresh()
        } else {
            teacher_scan_distribute_book_empty_view.visibility = View.VISIBLE
            empty_data_hint.text = "暂无待发书籍哦~"
        }
    }

    override fun onStop() {
        super.onStop()
        distributeBookToStudentStore.unregister(this)
        teacherDistributeBookStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(distributeBookToStudentStore)
        dispatcher.unRegister(teacherDistributeBookStore)
    }

    /**
     * Below Android M, camera permission is granted at install, so scanning starts at once;
     * otherwise a true result from the inherited check starts it, and a request goes on to
     * onRequestPermissionsResult.
     */
    internal fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(Manifest.permission.CAMERA, checkCameraPermissionCode)) {
                startScan()
            }
        } else {
            startScan()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == checkCameraPermissionCode) {
            // permissions is checked before reading grantResults[0] because both arrays can be
            // empty when the permission request is interrupted.
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan()
            } else {
                ToastUtil.toast("请授予权限后再试！")
            }
        }

    }

    private fun startScan() {
        val intent = Intent(this, ScanDistributeBookActivity::class.java)
        // The scan screen gets the class id, the chosen student's uid and a fixed type string that
        // marks a teacher's distribution.
        intent.putExtra("cid", cid)
        intent.putExtra("uid", uid)
        intent.putExtra("type", "teacherDistributeBook")
        startActivity(intent)
    }
}

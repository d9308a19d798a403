/*
 * Drives a scan-then-submit loop: the CaptureFragment decodes a code, addBook appends it to both
 * lists and refreshes the list and total, and MyHandler restarts decoding two seconds later.
 * submit turns distributeBookList into JSON, fills requestMap and calls one of two action-creator
 * methods; the store then posts StoreChangedEvent values that onStoreChanged turns into progress,
 * toasts or finish. The screen listens only between onResume and onStop.
 */
package com.calretro.console.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminScanDistributeBookToPersonalBookInfo
import com.calretro.app.response.DistributeBookBean
import com.calretro.app.ui.BaseFullScreenActivity
import com.calretro.console.store.AdminScanDistributeBookStore
import com.calretro.extensions.ToastUtil
import com.calretro.my.adapter.ScanDistributeToPersonAdapter
import com.squareup.otto.Subscribe
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.decoding.CaptureActivityHandler

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * 扫码发书：为一位读者（extras 的 uid）逐本扫描图书二维码，列出扫到的书，提交后把这些书发给他。
 * type "teacherDistributeBook"（班主任，带 cid）用 teacherScanDistributeBook 提交；
 * "distributeStudentBook"（管理员发给学生，带 sid、cid）和 "distributePersonalBook"（管理员发给教职工，带 sid）
 * 用 adminScanDistributeBook 提交。bookList 和 distributeBookList 同一位置是同一本书。
 */
class ScanDistributeBookActivity : BaseFullScreenActivity(), View.OnClickListener {

    private var sid: String? = null
    private var cid: String? = null
    /**
     * submit does nothing without uid, so a launch without it can scan but never send.
     */
    private var uid: String? = null
    private var type: String? = null

    // 列表里显示的已扫描书籍
    internal val bookList = mutableListOf<AdminScanDistributeBookToPersonalBookInfo>()

    // 提交的内容：每本书的二维码
    internal val distributeBookList = mutableListOf<DistributeBookBean>()

    private val store = AdminScanDistributeBookStore.instance

    private val captureFragment by lazy {
        CaptureFragment()
    }

    private val myHandler by lazy {
        MyHandler(this)
    }

    private val adapter by lazy {
        ScanDistributeToPersonAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on while this window is visible, so it does not time out between
        // scans.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_scan_distribute_book_layout)
        sid = intent?.extras?.getString("sid")
        cid = intent?.extras?.getString("cid")
        uid = intent?.extras?.getString("uid")
        type = intent?.extras?.getString("type")

        captureFragment.setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {
            override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
                // addBook runs first and the restart is scheduled even when the code was rejected,
                // so an invalid or duplicate code also gets the two-second pause.
                addBook(result)
                // 扫到一个码后解码会停下，过一会儿再继续扫下一本
                myHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_RESTART_SCAN, 2000)
            }

            override fun onAnalyzeFailed() {}
        })
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.scan_distribute_zxing_container, captureFragment)
            .commit()

        // Sizes the placeholder to the status bar so the content starts below the translucent bar
        // set up by the base class.
        findViewById<View>(R.id.scan_distribute_status_bar_view).layoutParams.height = getStatusBarHeight()
        findViewById<View>(R.id.scan_distribute_back_icon).setOnClickListener { finish() }
        findViewById<View>(R.id.scan_distribute_submit_button).setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.scan_distribute_recycle_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Stays registered after this screen closes: the librarian's screens below it (the to-do
        // list of classes, the head-teacher tab) hand out books through the same store.
        dispatcher.register(store)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.scan_distribute_submit_button -> submit()
        }
    }

    /**
     * A code passes when it has at least one "-": "B1001-01" splits into 2 parts and is accepted,
     * while "B1001" gives 1 and is rejected. Duplicates are found by code among the books already
     * scanned.
     */
    private fun addBook(code: String?) {
        // 图书二维码里带有 "-"
        if (code.isNullOrEmpty() || code.split("-").size < 2) {
            ToastUtil.toast("此二维码无效")
            return
        }
        if (distributeBookList.any { it.code == code }) {
            ToastUtil.toast("此书已扫过")
            return
        }
        // Both lists grow together here, which keeps one index pointing at the same book in each;
        // the display entry is built from the code alone.
        bookList.add(AdminScanDistributeBookToPersonalBookInfo("", code, "", "1"))
        distributeBookList.add(DistributeBookBean("", code))
        adapter.setData(bookList)
        findViewById<TextView>(R.id.scan_distribute_total_book).text = String.format(Locale.CHINA, "合计：%d 本", bookList.size)
        findViewById<RecyclerView>(R.id.scan_distribute_recycle_view).scrollToPosition(bookList.size - 1)
    }

    /**
     * The safe call skips the restart when the fragment has no handler.
     */
    private fun restartCapture() {
        (captureFragment.handler as CaptureActivityHandler?)?.restartPreviewAndDecode()
    }

    private fun submit() {
        // Without a logged-in user or a uid, submit returns with no message; an empty list gets a
        // toast instead.
        val user = AppContext.loginUser ?: return
        if (uid.isNullOrEmpty()) return
        if (distributeBookList.isEmpty()) {
            ToastUtil.toast("请扫描图书二维码")
            return
        }
        requestMap["mobile"] = user.mobile
        requestMap["uid"] = uid!!
        requestMap["list"] = getDataJson()
        cid?.let { requestMap["cid"] = it }
        // Only the exact type "teacherDistributeBook" takes the teacher call; null or any other
        // type goes to the admin call with sid.
        if (type == "teacherDistributeBook") {
            appActionCreator.teacherScanDistributeBook(requestMap)
        } else {
            sid?.let { requestMap["sid"] = it }
            appActionCreator.adminScanDistributeBook(requestMap)
        }
        // The keys are removed again because requestMap outlives this call, and a later request
        // would otherwise carry them.
        requestMap.remove("mobile")
        requestMap.remove("uid")
        requestMap.remove("list")
        requestMap.remove("cid")
        requestMap.remove("sid")
    }

    /**
     * [{"code":"B1001-01","id":""},...]：按扫描顺序，id 留空，由服务端按读者和二维码找到待发的书。
     */
    private fun getDataJson(): String {
        val sb = StringBuffer()
        sb.append("[")
        for (i in distributeBookList.indices) {
            val bean = distributeBookList[i]
            sb.append("{\"code\":\"").append(bean.code).append("\",\"id\":\"").append(bean.id).append("\"}")
            // A comma follows every entry but the last, so two codes give [{...},{...}] and an
            // empty list would give [].
            if (i != distributeBookList.size - 1) {
                sb.append(",")
            }
        }
        sb.append("]")
        return sb.toString()
    }

    /**
     * Events reach this only while the store has this activity registered, from onResume to
     * onStop.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_scan_distribute_book_action_request_start" -> showProgress()
            "admin_scan_distribute_book_action_request_finish" -> dismissProgress()
            "admin_scan_distribute_book_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "admin_scan_distribute_book_action_request_message" -> ToastUtil.toast(event.msg)
            "admin_scan_distribute_book_scan_page_action_request_success" -> {
                ToastUtil.toast("图书发放成功")
                // Only success closes the screen; errors and server messages leave the scanned
                // list in place for another try.
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending restart so that none runs after the screen is destroyed.
        myHandler.removeMessages(MESSAGE_TYPE_RESTART_SCAN)
    }

    companion object {
        const val MESSAGE_TYPE_RESTART_SCAN = 100

        /**
         * Holds the activity weakly, so a pending delayed message does not keep a closed activity
         * alive.
         */
        private class MyHandler(activity: ScanDistributeBookActivity) : Handler() {

            private val weakReference: WeakReference<ScanDistributeBookActivity> = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // If the activity has been collected, the message is dropped.
                weakReference.get()?.run {
                    when (msg?.what) {
                        MESSAGE_TYPE_RESTART_SCAN -> restartCapture()
                    }
                }
            }
        }
    }
}

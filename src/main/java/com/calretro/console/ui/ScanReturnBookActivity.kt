/*
 * Runs a QR scanner that sends each decoded code to a book lookup request and collects the
 * returned books for a bulk return. Data flows from the scan callback to getBookInfo, then to
 * appActionCreator, then back as store events handled in onStoreChanged, which appends one record
 * to bookInfoList and one code to bookCodeList. The two lists are kept index-aligned, so removals
 * and the submitted JSON depend on matching positions. The store is registered with the dispatcher
 * from onCreate to onDestroy, and this activity listens to it only between onResume and onStop.
 */
package com.calretro.console.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BookInfoByCodeData
import com.calretro.app.ui.BaseFullScreenActivity
import com.calretro.console.adapter.ScanReturnBookAdapter
import com.calretro.console.store.BookInfoByCodeStore
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.getScreenWidth
import com.squareup.otto.Subscribe
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.decoding.CaptureActivityHandler

import java.lang.ref.WeakReference
import java.util.Locale

class ScanReturnBookActivity : BaseFullScreenActivity(), View.OnClickListener {

    // 存放已扫描到的书籍信息
    internal val bookInfoList = mutableListOf<BookInfoByCodeData>()

    // 存放已扫描到的书籍代码
    internal val bookCodeList = mutableListOf<String>()

    private var sid: String? = null
    private val bookInfoStore = BookInfoByCodeStore.instance

    // 待查询的书籍二维码
    private var bookCode = ""

    private val captureFragment by lazy {
        CaptureFragment()
    }

    private val myHandler by lazy {
        MyHandler(this)
    }

    /**
     * The removal callback drops the same index from bookCodeList that the adapter is told to
     * delete, then refreshes the total from bookInfoList.
     */
    internal val adapter: ScanReturnBookAdapter by lazy {
        ScanReturnBookAdapter(this, bookInfoList, object : ScanReturnBookAdapter.OnBookItemRemovedListener {
            override fun onBookRemoved(position: Int) {
                adapter.deleteItem(position)
                bookCodeList.removeAt(position)
                findViewById<TextView>(R.id.scan_return_total_book).text = String.format(Locale.CHINA, "合计：%d 本", bookInfoList.size)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_scan_return_book_layout)
        sid = intent?.extras?.getString("sid")
        // After each successful decode, the lookup is requested and a restart of preview and
        // decoding is scheduled 5000 ms later through myHandler. Failed decodes are ignored.
        captureFragment.setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {
            override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
                run {
                    Log.i("dev", "result:" + result)
                    getBookInfo(result)
                    myHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_RESTART_SCAN, 5000)
                }
            }

            override fun onAnalyzeFailed() {}
        })

        // 扫描二维码界面容器
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.scan_zxing_container, captureFragment)
            .commit()

        // Sizes the spacer view to the status bar height so the content below starts under it.
        findViewById<View>(R.id.scan_return_status_bar_view).layoutParams.height = getStatusBarHeight()

        // 计算布局偏移
        val margin = getDpDimension(R.dimen.scan_focus_rect_margin_top) -
                getStatusBarHeight() -
                getDpDimension(R.dimen.actionbar_default_height) +
                getScreenWidth() / 2
        val layout = findViewById<LinearLayout>(R.id.scan_return_contain_layout)
        val layoutParams = layout.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(0, margin, 0, 0)

        findViewById<TextView>(R.id.scan_return_submit_button).setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.scan_return_recycle_view)
        recyclerView.layoutManager = LinearLayoutManager(this@ScanReturnBookActivity)
        recyclerView.adapter = adapter
        findViewById<ImageView>(R.id.scan_return_back_icon).setOnClickListener {
            finish()
        }
        // Paired with dispatcher.unRegister in onDestroy so the store receives actions for the
        // activity's whole lifetime.
        dispatcher.register(bookInfoStore)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.scan_return_submit_button -> submit()
        }
    }

    /**
     * Does nothing while the fragment has no handler. Otherwise it casts the handler to
     * CaptureActivityHandler so the camera resumes decoding.
     */
    private fun restartCapture() {
        captureFragment.handler?.let {
            run {
                (it as CaptureActivityHandler).restartPreviewAndDecode()
            }
        }
    }

    /**
     * Returns silently when there is no login user or when sid is null or empty. With an empty
     * scan list it only shows a toast.
     */
    private fun submit() {
        AppContext.loginUser?.let { adminUser ->
            sid?.let { sid ->
                if (sid.isEmpty()) return

                if (bookInfoList.isEmpty()) {
                    ToastUtil.toast("请扫描图书二维码")
                    return
                }

                // The keys are put into the shared requestMap only for this call and removed right
                // after it, so they are not carried into later requests.
                requestMap["mobile"] = adminUser.mobile
                requestMap["sid"] = sid
                requestMap["list"] = getDataJson()
                appActionCreator.adminScanReturnBook(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("sid")
                requestMap.remove("list")
            }
        }
    }

    /**
     * Builds a JSON array of quoted codes in scan order, for example codes A-1 and B-2 give
     * ["A-1","B-2"]. An empty list gives [].
     */
    private fun getDataJson(): String {
        val sb = StringBuffer()
        sb.append("[") // 左括号
        for (i in bookCodeList.indices) {
            sb.append("\"")
            sb.append(bookCodeList[i]) // 号码
            sb.append("\"")
            if (i != bookCodeList.size - 1) { // 最后一个元素后没有逗号，其他的逗号
                sb.append(",")
            }
        }
        sb.append("]") // 右括号
        return sb.toString()
    }

    /**
     * Rejects a null or empty code. It also rejects a code that splits on "-" into fewer than two
     * parts, so "12-34" passes and "1234" is refused.
     */
    private fun getBookInfo(code: String?) {
        if (code.isNullOrEmpty()) {
            ToastUtil.toast("此二维码无效")
            return
        }

        code?.split("-")?.let {
            if (it.size < 2) {
                ToastUtil.toast("此二维码无效")
                return
            }
        }

        // Stored before the request is sent so the success event can pair the returned record with
        // this code.
        bookCode = code
        AppContext.loginUser?.let { adminUser ->
            sid?.let { sid ->
                if (sid.isEmpty()) return

                requestMap["mobile"] = adminUser.mobile
                requestMap["sid"] = sid
                requestMap["code"] = code
                appActionCreator.getBookInfoByCode(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("sid")
                requestMap.remove("code")
            }
        }
    }

    companion object {
        const val MESSAGE_TYPE_RESTART_SCAN = 100

        /**
         * Holds the activity weakly, so a pending delayed restart message does not keep a finished
         * activity alive. If the activity has already been collected, the message is dropped.
         */
        private class MyHandler(activity: ScanReturnBookActivity) : Handler() {

            private val weakReference: WeakReference<ScanReturnBookActivity> = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                weakReference.get()?.run {
                    when (msg?.what) {
                        MESSAGE_TYPE_RESTART_SCAN -> {
                            restartCapture()
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles both the return-submit result and the lookup lifecycle events: progress is shown on
     * start and hidden on finish, and errors and server messages are shown as toasts.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_scan_return_book_success" -> {
                ToastUtil.toast("图书归还成功")
                finish()
            }
            "book_info_by_code_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "book_info_by_code_action_request_start" -> showProgress()
            "book_info_by_code_action_request_message" -> ToastUtil.toast(event.msg)
            "book_info_by_code_action_request_finish" -> dismissProgress()
            "book_info_by_code_action_request_success" -> {

                // 扫描到书籍信息，每次最多10本
                if (bookInfoList.size >= 10) {
                    // The limit of 10 is checked before the duplicate check, so once 10 books are
                    // listed every further scan only shows this toast.
                    ToastUtil.toast("每次最好扫码10本书")
                    return
                }

                bookInfoStore.data?.let { data ->
                    run {
                        data.data?.let { bookData ->
                            bookInfoList.forEach {
                                // Duplicates are detected by record id, not by scanned code, so
                                // two different codes for the same book are refused.
                                if (bookData.id == it.id) {
                                    ToastUtil.toast("此书已扫过")
                                    return
                                }
                            }

                            // Both lists grow together here, keeping each code at the same index
                            // as its record.
                            bookInfoList.add(bookData)
                            bookCodeList.add(bookCode)
                            adapter.notifyDataSetChanged()
                            findViewById<TextView>(R.id.scan_return_total_book).text = String.format(Locale.CHINA, "合计：%d 本", bookInfoList.size)
                            // Scrolls to the newest entry, which is always last.
                            findViewById<RecyclerView>(R.id.scan_return_recycle_view).scrollToPosition(bookInfoList.size - 1)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Events are received only between onResume and onStop, so lookup results that arrive
        // while the screen is stopped are not added.
        bookInfoStore.register(this)
    }

    override fun onStop() {
        super.onStop()
        bookInfoStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(bookInfoStore)
    }
}

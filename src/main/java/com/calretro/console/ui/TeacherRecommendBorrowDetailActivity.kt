/*
 * Shows the borrowing details of one recommended book: its name, then the counts and names of the
 * people who have and have not borrowed it. onCreate reads the "cid" and "id" extras and registers
 * the store with the dispatcher. onResume subscribes this activity to the store and asks
 * appActionCreator for the data. The store then posts StoreChangedEvent values, and their type
 * strings drive the progress indicator, the toasts and the filling of views. Registrations come in
 * pairs: dispatcher in onCreate/onDestroy, and store listener in onResume/onStop.
 */
package com.calretro.console.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.TeacherRecommendBorrowDetailItem
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.console.store.TeacherRecommendBorrowDetailStore
import com.calretro.extensions.ToastUtil
import com.squareup.otto.Subscribe
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.Locale

class TeacherRecommendBorrowDetailActivity : BaseToolBarActivity() {
    private val store = TeacherRecommendBorrowDetailStore.instance
    private var cid: String? = null
    private var id: String? = null

    val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_recommend_borrow_detail_layout)
        setTitleString("借阅详情")
        cid = intent?.extras?.getString("cid")
        id = intent?.extras?.getString("id")

        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "teacher_recommend_borrow_detail_action_request_success" -> {
                // Only the success event fills the views. A null payload leaves the screen as it
                // was, with no message.
                val response = store.data?.data
                if (response != null) {
                    findViewById<TextView>(R.id.teacher_recommend_borrow_detail_book_name).text = response.book
                    // The count is shown as text followed by "人", so a num1 of "12" displays
                    // "12人".
                    findViewById<TextView>(R.id.teacher_recommend_borrow_detail_borrowed_count).text = String.format(Locale.CHINA, "%s人", response.num1)
                    // list1 feeds the borrowed tags and list2 the not-borrowed tags. Both use the
                    // same tag layout and show each item's name.
                    findViewById<TagFlowLayout>(R.id.teacher_recommend_borrow_detail_borrowed_layout).adapter = object : TagAdapter<TeacherRecommendBorrowDetailItem>(response.list1) {
                        override fun getView(parent: FlowLayout, position: Int, t: TeacherRecommendBorrowDetailItem?): View {
                            val view = mInflater.inflate(R.layout.teacher_class_manger_dont_tag_view_layout, parent, false) as TextView
                            // A null item still gets a tag, left with whatever text the inflated
                            // layout has.
                            if (t != null) {
                                view.text = t.name
                            }
                            return view
                        }
                    }
                    findViewById<TextView>(R.id.teacher_recommend_borrow_detail_borrowed_not_count).text = String.format(Locale.CHINA, "%s人", response.num2)
                    findViewById<TagFlowLayout>(R.id.teacher_recommend_borrow_detail_borrowed_not_layout).adapter = object : TagAdapter<TeacherRecommendBorrowDetailItem>(response.list2) {
                        override fun getView(parent: FlowLayout, position: Int, t: TeacherRecommendBorrowDetailItem?): View {
                            val view = mInflater.inflate(R.layout.teacher_class_manger_dont_tag_view_layout, parent, false) as TextView
                            if (t != null) {
                                view.text = t.name
                            }
                            return view
                        }
                    }
                }
            }
            "teacher_recommend_borrow_detail_action_request_finish" -> {
                dismissProgress()
            }
            "teacher_recommend_borrow_detail_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "teacher_recommend_borrow_detail_action_request_start" -> {
                showProgress()
            }
            "teacher_recommend_borrow_detail_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribing here and unsubscribing in onStop means events are only handled while the
        // screen is visible. The request below runs again on every resume, so coming back to the
        // screen reloads the data.
        store.register(this@TeacherRecommendBorrowDetailActivity)
        // No request is made unless a user is logged in and both ids are non-empty. In that case
        // no progress or error is shown either.
        if (AppContext.loginUser != null && !cid.isNullOrEmpty() && !id.isNullOrEmpty()) {
            // requestMap is shared, not a fresh map. The three keys are removed after the call so
            // that later requests built from the same map do not carry them.
            val requestMap = requestMap
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["id"] = id!!
            requestMap["cid"] = cid!!
            appActionCreator.getTeacherRecommendBorrowDetailInfo(requestMap)

            requestMap.remove("mobile")
            requestMap.remove("id")
            requestMap.remove("cid")
        }
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this@TeacherRecommendBorrowDetailActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the dispatcher registration made in onCreate.
        dispatcher.unRegister(store)
    }
}

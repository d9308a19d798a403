/*
 * Shows the details of one damage report: it reads the report keys from the launching intent and
 * requests the detail data through the shared action creator. The result comes back through the
 * store and is drawn on screen. The store is attached to the dispatcher for the whole life of the
 * activity, from onCreate to onDestroy. The activity receives store events only between onResume
 * and onStop, and onResume sends a new request each time it runs.
 */
package com.calretro.console.ui

import android.os.Bundle
import android.widget.FrameLayout
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.views.BookBrokenDetailView
import com.calretro.common.views.ShowDamagePicView
import com.calretro.console.store.AdminBookBrokenDetailStore
import com.calretro.extensions.ToastUtil
import com.squareup.otto.Subscribe

class AdminBookBrokenDetailActivity : BaseToolBarActivity() {

    /**
     * The single shared store instance; this screen reads its payload only after a success event,
     * not from the event itself.
     */
    private val store = AdminBookBrokenDetailStore.instance

    private var sid: String? = null
    private var id: String? = null
    private var date1: String? = null
    private var date2: String? = null
    private var reason: String? = null
    /**
     * The picture view now in the image frame, kept so the next successful load can remove it
     * before adding a new one; null until a non-empty picture list first arrives.
     */
    private var damagePicView: ShowDamagePicView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_book_broken_detail_layout)
        setTitleString("损坏详情")
        // The extras are read once here and onResume depends on them; any missing extra leaves its
        // field null, and then no request is sent.
        intent?.let {
            it.extras?.let {
                sid = it.getString("sid")
                id = it.getString("id")
                date1 = it.getString("date1")
                date2 = it.getString("date2")
                reason = it.getString("reason")
            }
        }
        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Each stage of the detail request leads to one UI reaction; event types not listed here
        // are ignored.
        when (event.type) {
            "admin_book_broken_detail_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "admin_book_broken_detail_action_request_message" -> ToastUtil.toast(event.msg)
            "admin_book_broken_detail_action_request_start" -> showProgress()
            "admin_book_broken_detail_action_request_finish" -> dismissProgress()
            "admin_book_broken_detail_action_request_success" -> setBookBrokenDetail()
        }

    }

    private fun setBookBrokenDetail() {
        // Nothing is drawn when the store has no payload. With an empty list, only the book and
        // reason views are set, and the other-remark and date views keep whatever they showed
        // before.
        store.data?.data?.let {
            findViewById<BookBrokenDetailView>(R.id.admin_book_broken_detail_name).setData(it.book)
            findViewById<BookBrokenDetailView>(R.id.admin_book_broken_detail_reason).setData(it.reason)
            if (it.list.isNotEmpty()) {
                // Only the first list entry is used for the remark, date and pictures; any further
                // entries are not shown.
                findViewById<BookBrokenDetailView>(R.id.admin_book_broken_detail_other).setData(it.list[0].remark)
                findViewById<BookBrokenDetailView>(R.id.admin_book_broken_detail_date).setData(it.list[0].date)
                // A null or empty picture list leaves any picture view added earlier in place.
                it.list[0].pic?.run {
                    if (isNotEmpty()) {
                        val showDamagePicView = ShowDamagePicView(this@AdminBookBrokenDetailActivity, it.list[0].pic)
                        val imageFrame = findViewById<FrameLayout>(R.id.admin_book_broken_detail_image)
                        // A success event can arrive several times, because every resume requests
                        // again; removing the old view first keeps the frame to a single picture
                        // view instead of stacking them.
                        damagePicView?.let { old -> imageFrame.removeView(old) }
                        imageFrame.addView(showDamagePicView)
                        damagePicView = showDamagePicView
                    }
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
        // The request needs a logged-in user and all five extras non-empty; an empty reason
        // string, for example, skips the request and the screen stays blank.
        AppContext.loginUser?.let {
            sid?.run {
                if (isNotEmpty()) {
                    id?.run {
                        if (isNotEmpty()) {
                            date1?.run {
                                if (isNotEmpty()) {
                                    date2?.run {
                                        if (isNotEmpty()) {
                                            reason?.run {
                                                if (isNotEmpty()) {
                                                    requestMap["mobile"] = it.mobile
                                                    // The !! assertions cannot fail here, because the
                                                    // nested checks above have already confirmed each
                                                    // value is non-null.
                                                    requestMap["sid"] = sid!!
                                                    requestMap["id"] = id!!
                                                    requestMap["date1"] = date1!!
                                                    requestMap["date2"] = date2!!
                                                    requestMap["reason"] = reason!!
                                                    appActionCreator.getAdminBookBrokenDetailInfo(requestMap)
                                                    // The keys are removed right after the call so the
                                                    // inherited requestMap does not carry them into any
                                                    // other request built from it.
                                                    requestMap.remove("mobile")
                                                    requestMap.remove("sid")
                                                    requestMap.remove("id")
                                                    requestMap.remove("date1")
                                                    requestMap.remove("date2")
                                                    requestMap.remove("reason")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unsubscribing here matches the subscription in onResume; events that arrive while the
     * activity is stopped are not handled.
     */
    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
    }
}

/*
 * Shows the stock of the shop given by the "sid" extra as five tabbed pages for sum, buy, damage,
 * borrowing and unsign, and each tab title carries its count. Each onResume asks for the stock
 * summary. The success event from AdminStockNowStore then rebuilds the pager and tabs from
 * store.data and selects the page given by the "index" extra. A progress indicator runs from the
 * start event to the finish event. The page for unsigned books can later rewrite its own tab title
 * through updateUnsignTagText.
 */
package com.calretro.console.ui

import android.os.Bundle
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseFragment
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.CommonFragmentAdapter
import com.calretro.console.fragment.AdminStockCommonFragment
import com.calretro.console.fragment.AdminStockNowFragment
import com.calretro.console.fragment.AdminStockUnsignFragment
import com.calretro.console.store.AdminStockNowStore
import com.calretro.extensions.ToastUtil
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_admin_book_stock_layout.*
import java.util.Locale

class AdminBookManagerActivity : BaseToolBarActivity() {

    private var sid: String? = null
    /**
     * Stays null when the Intent has no extras. getInt gives 0 when extras exist but lack "index".
     */
    private var pageIndex: Int? = 0
    private val store = AdminStockNowStore.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_book_stock_layout)
        setTitleString("图书管理")
        sid = intent?.extras?.getString("sid")
        pageIndex = intent?.extras?.getInt("index", 0)
        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_stock_now_action_request_start" -> {
                showProgress()
            }

            "admin_stock_now_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "admin_stock_now_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "admin_stock_now_action_request_success" -> {
                store.data?.data?.apply {
                    // Titles and fragments must stay in the same order, because title i labels
                    // page i. Index 4, the last, is the tab updateUnsignTagText rewrites.
                    val titles = arrayOf(
                            String.format(Locale.CHINA, getString(R.string.bookManager_comment_books_number), this.num.sum),
                            String.format(Locale.CHINA, getString(R.string.bookManager_comment_books_buy), this.num.buy),
                            String.format(Locale.CHINA, getString(R.string.bookManager_comment_books_broken), this.num.damage),
                            String.format(Locale.CHINA, getString(R.string.bookManager_comment_books_borrowing), this.num.borrowing),
                            String.format(Locale.CHINA, getString(R.string.bookManager_comment_books_signing), this.num.unsign))

                    val fragments = arrayOf<BaseFragment>(
                            AdminStockNowFragment.getInstance(sid),
                            AdminStockCommonFragment.getInstance("buy", sid),
                            AdminStockCommonFragment.getInstance("damage", sid),
                            AdminStockCommonFragment.getInstance("borrowing", sid),
                            AdminStockUnsignFragment.getInstance(sid)
                    )

                    // A new adapter and new fragments are built on every success, and a success
                    // can follow every onResume.
                    admin_stock_view_pager.adapter = CommonFragmentAdapter(supportFragmentManager, titles, fragments)
                    // Keeps one page on each side of the current one alive.
                    admin_stock_view_pager.offscreenPageLimit = 1
                    admin_stock_tab_layout.setupWithViewPager(admin_stock_view_pager)
                    // Set after setupWithViewPager so the tab layout shows the chosen page; an
                    // Intent without extras opens the first page.
                    admin_stock_view_pager.currentItem = pageIndex ?: 0
                }
            }

            "admin_stock_now_action_request_finish" -> {
                dismissProgress()
            }
        }
    }

    /**
     * Rewrites only the fifth tab, using the same format string as its title at build time.
     * getTabAt returns null before the tabs exist, so calls made earlier change nothing.
     */
    fun updateUnsignTagText(count: String) {
        val tab = admin_stock_tab_layout.getTabAt(4)
        tab?.apply {
            this.text = String.format(Locale.CHINA, getString(R.string.bookManager_comment_books_signing), count)
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribes before sending the request, so events posted for it can reach this activity.
        store.register(this)
        // With no logged-in user or sid, the activity stays subscribed but sends no request, and
        // the pager is never filled.
        if (AppContext.loginUser == null || sid.isNullOrEmpty()) return
        requestMap.put("mobile", AppContext.loginUser!!.mobile)
        requestMap.put("sid", sid!!)
        appActionCreator.getAdminStockNowInfo(requestMap)
        // Removed after the call so these keys stay out of later requests built from the shared
        // map.
        requestMap.remove("mobile")
        requestMap.remove("sid")
    }

    override fun onStop() {
        super.onStop()
        // Only the subscription ends here. The store stays registered with the dispatcher until
        // onDestroy.
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
    }
}

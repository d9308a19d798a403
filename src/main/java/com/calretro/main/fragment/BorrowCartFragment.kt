/*
 * Shows the user's borrow cart as groups of books, each group and book carrying a checked flag
 * that drives the total price and the count on the checkout button. A pull-to-refresh or resume
 * sends a cart request through appActionCreator, and the results come back as StoreChangedEvent
 * types handled in onStoreChanged. These events then update bookList, the adapter and the dialogs.
 * The store is registered with the dispatcher from onCreateView until onDestroy, while the
 * fragment itself subscribes to the store only between onResume and onStop. The shared requestMap
 * gets its keys just before each request and has them removed right after.
 */
package com.calretro.main.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BorrowCartData
import com.calretro.app.ui.BaseFragment
import com.calretro.book.ui.OtherLibraryBorrowCartActivity
import com.calretro.common.utils.VerticalItemDecoration
import com.calretro.common.views.MessageDialog
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.main.adapter.BorrowCartAdapter
import com.calretro.main.store.BorrowCartStore
import com.calretro.main.ui.MainActivity
import com.calretro.my.ui.WaitTakeActivity
import com.calretro.my.ui.WalletActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import java.util.Locale

class BorrowCartFragment : BaseFragment(), OnRefreshListener, View.OnClickListener {


    /**
     * Shared store instance; onStoreChanged reads its data after a successful load.
     */
    private val borrowCartStore: BorrowCartStore = BorrowCartStore.instance
    /**
     * Same list the adapter shows, so the checkbox callbacks change the adapter's rows in place
     * before they call notifyDataSetChanged.
     */
    var bookList: ArrayList<BorrowCartData>? = null
    var dialog: MessageDialog? = null
    private var moneyDialog: MessageDialog? = null
    private var waitDialog: MessageDialog? = null
    /**
     * Comma-joined ids from the last checkout submit.
     */
    private var cartsId: String = ""
    /**
     * Built on first access, after the fragment is attached, because the callbacks need activity.
     */
    internal val adapter: BorrowCartAdapter by lazy {
        BorrowCartAdapter(activity!!, object : BorrowCartAdapter.OnBorrowCartCheckedChangedListener {
            override fun onUserBoxChanged(userIndex: Int, checked: Boolean) {
                // The size >= index + 1 check keeps the index below the size, so a stale click
                // after a reload is ignored.
                if (bookList != null && bookList!!.size >= userIndex + 1) {
                    bookList!![userIndex].checked = checked
                    // Ticking or unticking a group applies the same state to every book in it.
                    for (book in bookList!![userIndex].list) {
                        book.checked = checked
                    }
                    updateMoney()
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onBookBoxChanged(userIndex: Int, bookIndex: Int, checked: Boolean) {
                if (bookList != null && bookList!!.size >= userIndex + 1) {
                    if (bookList!![userIndex].list.size >= bookIndex + 1) {
                        bookList!![userIndex].list.get(bookIndex).checked = checked
                        val list = bookList!![userIndex].list
                        val size = list.size
                        var count = 0
                        for (book in list) {
                            if (book.checked) {
                                count++
                            }
                        }
                        // A group stays checked only when all its books are, e.g. 2 of 3 checked
                        // gives false. An empty book list gives 0 == 0, so it counts as checked.
                        bookList!![userIndex].checked = count == size
                        updateMoney()
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onBookDeleteClick(bookId: String) {
                // A new dialog is built for each delete and kept in the shared dialog field, so
                // the button handlers dismiss this one.
                dialog = MessageDialog.Builder(activity!!).setContent("是否删除这本书？")
                    .setNegativeButton(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (!activity!!.isFinishing) {
                                dialog!!.dismiss()
                            }
                        }
                    })
                    .setPositiveButton(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (!activity!!.isFinishing) {
                                dialog!!.dismiss()
                            }
                            // Deletion is sent only for a logged-in user. Success arrives as the
                            // delete_book event, which triggers a refresh.
                            if (AppContext.loginUser != null) {
                                requestMap["mobile"] = AppContext.loginUser!!.mobile
                                requestMap["id"] = bookId
                                appActionCreator.deleteCartBook(requestMap)
                                // The keys are cleared so they do not leak into later requests
                                // that reuse requestMap.
                                requestMap.remove("mobile")
                                requestMap.remove("id")
                            }
                        }
                    })
                    .create()
                if (!activity!!.isFinishing) {
                    dialog!!.show()
                }
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registers the store with the dispatcher so store actions reach it. The matching
        // unRegister is in onDestroy.
        dispatcher.register(borrowCartStore)
        val root = inflater.inflate(R.layout.fragment_tab_borrow, container, false)
        // Pull-to-refresh is on and load-more is off, because the whole cart comes back in one
        // response.
        root.findViewById<SmartRefreshLayout>(R.id.borrow_cart_refresh_layout).setEnableRefresh(true)
        root.findViewById<SmartRefreshLayout>(R.id.borrow_cart_refresh_layout).setEnableLoadMore(false)
        root.findViewById<SmartRefreshLayout>(R.id.borrow_cart_refresh_layout).setOnRefreshListener(this)
        root.findViewById<RecyclerView>(R.id.borrow_cart_recycle_view).layoutManager = LinearLayoutManager(activity!!)
        root.findViewById<RecyclerView>(R.id.borrow_cart_recycle_view).addItemDecoration(
            VerticalItemDecoration(
                activity!!.getDpDimension(R.dimen.common_margin),
                true
            )
        )
        root.findViewById<RecyclerView>(R.id.borrow_cart_recycle_view).adapter = adapter
        root.findViewById<TextView>(R.id.borrow_cart_button).setOnClickListener(this)
        return root
    }


    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.borrow_cart_button) {
                submitButton()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // The event type strings come from the store. Each branch covers one stage or outcome of a
        // cart request.
        when (event.type) {
            "borrow_cart_action_request_start" -> {
                showProgress()
            }
            "borrow_cart_action_request_finish" -> {
                dismissProgress()
                // Stops the pull-to-refresh animation once the request finishes.
                view!!.findViewById<SmartRefreshLayout>(R.id.borrow_cart_refresh_layout).finishRefresh()
            }
            "borrow_cart_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "borrow_cart_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "borrow_cart_action_request_success" -> {
                // After a reload, every group and book starts checked, and count totals all books
                // for the host's setCartBookCount. The cast assumes the host is MainActivity.
                bookList = borrowCartStore.data?.data?.list
                var count = 0
                if (bookList != null && bookList!!.isNotEmpty()) {
                    view!!.findViewById<View>(R.id.borrow_cart_empty_layout).visibility = View.GONE
                    for (data in bookList!!) {
                        data.checked = true
                        for (book in data.list) {
                            book.checked = true
                            count++
                        }
                    }
                    (activity as MainActivity).setCartBookCount(count)
                } else {
                    view!!.findViewById<View>(R.id.borrow_cart_empty_layout).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.empty_data_hint).text = "赶紧挑选好书加入您的借阅车吧~"
                    (activity as MainActivity).setCartBookCount(0)
                }
                // Totals are recomputed before the adapter gets the new list, so the footer
                // matches the rows.
                updateMoney()
                adapter.setData(bookList)
            }

            "borrow_cart_action_request_success_money_empty" -> {
                showMoneyEmptyDialog()
            }
            "borrow_cart_action_request_success_next_no" ->{
                showAdminDistributeDialog()
            }
            "borrow_cart_action_request_success_next_yes" ->{
                val intent = Intent(activity!!, OtherLibraryBorrowCartActivity::class.java)
                // For this event, msg carries the cart id that the next screen needs.
                intent.putExtra("cartsId",event.msg)
                startActivity(intent)
            }
            "borrow_cart_delete_book_action_request_success" -> {
                // autoRefresh goes through onRefresh and loadData, so the deleted book leaves the
                // list.
                view!!.findViewById<SmartRefreshLayout>(R.id.borrow_cart_refresh_layout).autoRefresh()
            }

        }
    }

    private fun loadData() {
        // The spinner is stopped at once. While the request runs, the progress shown on the
        // request_start event covers it.
        view!!.findViewById<SmartRefreshLayout>(R.id.borrow_cart_refresh_layout).finishRefresh()
        if (AppContext.loginUser != null) {
            view!!.findViewById<View>(R.id.borrow_cart_empty_layout).visibility = View.GONE
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            appActionCreator.getBorrowCartInfo(requestMap)
            requestMap.remove("mobile")
        } else {
            // With no logged-in user, no request is made and the empty hint is shown.
            view!!.findViewById<View>(R.id.borrow_cart_empty_layout).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.empty_data_hint).text = "赶紧挑选好书加入您的借阅车吧~"
        }
    }


    /**
     * Totals the checked books for the footer. With a null or empty list, it shows zero money and
     * a count of 0.
     */
    fun updateMoney() {
        if (bookList == null || bookList!!.isEmpty()) {
            view!!.findViewById<TextView>(R.id.borrow_cart_total_money).text = String.format(Locale.CHINA, "￥%.2f", 0f)
            view!!.findViewById<TextView>(R.id.borrow_cart_button).text = String.format(Locale.CHINA, "结算（%d）", 0)
        } else {
            // A checked group adds all its books. Otherwise, only checked books are added. Money
            // is summed as integers and then divided by 100, e.g. 1250 + 300 = 1550 gives ￥15.50.
            val sumMoney = bookList!!.sumBy {
                if (it.checked) {
                    it.list.sumBy { book ->
                        book.money.toInt()
                    }
                } else {
                    it.list.sumBy { book ->
                        if (book.checked) {
                            book.money.toInt()
                        } else {
                            0
                        }
                    }
                }

            }
            // Uses the same rule to count books: all books of a checked group, or the checked ones
            // of an unchecked group.
            val count = bookList!!.sumBy {
                if (it.checked) {
                    it.list.size
                } else {
                    it.list.sumBy { book ->
                        if (book.checked) {
                            1
                        } else {
                            0
                        }
                    }
                }

            }
            view!!.findViewById<TextView>(R.id.borrow_cart_total_money).text = String.format(Locale.CHINA, "￥%.2f", sumMoney / 100f)
            view!!.findViewById<TextView>(R.id.borrow_cart_button).text = String.format(Locale.CHINA, "结算（%d）", count)
        }
    }

    private fun showAdminDistributeDialog() {
        // Built once and reused on later calls.
        if (waitDialog == null) {
            waitDialog = MessageDialog.Builder(activity!!).setContent("借阅成功")
                .setPositiveButton(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!activity!!.isFinishing) {
                            waitDialog!!.dismiss()
                        }
                    }
                })
                .create()
            // This listener runs on any dismissal, including the positive button, and then opens
            // WaitTakeActivity.
            waitDialog!!.setOnDismissListener {
                startActivity(Intent(activity!!, WaitTakeActivity::class.java))
            }
        }
        if (!activity!!.isFinishing) {
            waitDialog!!.show()
        }

    }

    private fun showMoneyEmptyDialog() {
        // Rebuilt on each call. The positive button opens WalletActivity, and the negative button
        // only closes the dialog.
        moneyDialog = MessageDialog.Builder(activity!!).setContent("押金不足，请充值")
            .setNegativeButton(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    moneyDialog!!.dismiss()

                }
            })
            .setPositiveButton("去充值", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    moneyDialog!!.dismiss()
                    startActivity(Intent(activity!!, WalletActivity::class.java))
                }
            })
            .create()
        // Showing a dialog from a finishing activity is skipped.
        if (!activity!!.isFinishing) {
            moneyDialog!!.show()
        }

    }

    /**
     * Does nothing if the cart was never loaded.
     */
    private fun submitButton() {
        if (bookList != null) {
            val buffer = StringBuffer()
            // Collects the ids of checked books, e.g. ids 12 and 15 give "12,15," before trimming.
            bookList!!.forEach { data ->
                data.list.filter { it.checked }.forEach { buffer.append("${it.id},") }
            }
            var ids = buffer.toString()
            if (ids.isEmpty()) {
                ToastUtil.toast("请选择要借阅的图书")
                return
            }
            // Drops the trailing comma, so "12,15," becomes "12,15".
            ids = ids.substring(0, ids.length - 1)
            if (ids.isEmpty()) {
                ToastUtil.toast("请选择要借阅的图书")
                return
            }
            // The login check comes after selection, so an empty selection reports first.
            if (AppContext.loginUser == null) {
                ToastUtil.toast("请先登录")
                return
            }
            cartsId = ids
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["id"] = ids
            // The result comes back as success_money_empty, success_next_no or success_next_yes.
            appActionCreator.getBorrowCartAction(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("id")
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribes to store events only while resumed. Events sent after onStop are not
        // received.
        borrowCartStore.register(this)
        view!!.findViewById<View>(R.id.borrow_cart_empty_layout).visibility = View.GONE
        if (AppContext.loginUser != null) {
            // autoRefresh calls onRefresh, which loads the cart.
            view!!.findViewById<SmartRefreshLayout>(R.id.borrow_cart_refresh_layout).autoRefresh()
        } else {
            view!!.findViewById<View>(R.id.borrow_cart_empty_layout).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.empty_data_hint).text = "赶紧挑选好书加入您的借阅车吧~"
        }
    }

    /**
     * Becoming visible only updates the empty hint for a logged-out user. A logged-in user's cart
     * is not reloaded here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (AppContext.loginUser == null) {
                view!!.findViewById<View>(R.id.borrow_cart_empty_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.empty_data_hint).text = "赶紧挑选好书加入您的借阅车吧~"
            }
        }
    }

    override fun onStop() {
        super.onStop()
        borrowCartStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the dispatcher registration made in onCreateView.
        dispatcher.unRegister(borrowCartStore)
    }
}

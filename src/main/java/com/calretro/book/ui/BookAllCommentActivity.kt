/*
 * Shows a book's comments as a paged list with pull-to-refresh and load-more, and lets the user
 * like a comment. Requests go out through appActionCreator using the shared requestMap. Their
 * outcomes arrive as StoreChangedEvent objects in onStoreChanged, which reads the results from
 * CommentListStore or CommentGoodChangeStore. The page field decides both which page is requested
 * and which refresh-layout animation is finished. changePosition ties a like response back to the
 * row that was tapped.
 */
package com.calretro.book.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CommentBookInfo
import com.calretro.app.response.CommentItemBean
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.book.adapter.CommentAdapter
import com.calretro.book.store.CommentGoodChangeStore
import com.calretro.book.store.CommentListStore
import com.calretro.extensions.ToastUtil
import com.calretro.my.ui.VerifyNewActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_comment_list_layout.*

/**
 * desc   : 书籍全部评论列表
 */

class BookAllCommentActivity : BaseToolBarActivity(), OnRefreshListener,
        OnLoadMoreListener {


    /**
     * 书籍id
     */
    private var bookId: String? = null


    /**
     * 书籍信息
     */
    private var bookInfo: CommentBookInfo? = null

    /**
     * 评论列表
     */
    private var commonList: List<CommentItemBean>? = null


    /**
     * 列表
     */
    private val adapter: CommentAdapter by lazy {
        CommentAdapter(this, object : CommentAdapter.OnCommentGoodClickListener {
            override fun onCommentGoodClick(position: Int) {
                // Taps beyond the loaded list are ignored. The position is saved because the like
                // response carries no position, and the success branch uses it to update the same
                // row.
                if (commonList != null && commonList!!.size > position) {
                    changePosition = position
                    val item = commonList!![position]
                    changeCommentGood(item.id)
                }
            }

        })
    }


    /**
     * 操作评论位置
     */
    private var changePosition = 0


    /**
     * 当前页数
     */
    private var page: Int = 1


    /**
     * 评论列表store
     */
    private val commentListStore = CommentListStore.instance


    /**
     * 评论点赞store
     */
    private val commentGoodChangeStore = CommentGoodChangeStore.instance


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_list_layout)

        setTitleString("书评")

        book_comment_refresh_layout.setEnableRefresh(true)
        book_comment_refresh_layout.setEnableLoadMore(true)
        book_comment_refresh_layout.setOnRefreshListener(this)
        book_comment_refresh_layout.setOnLoadMoreListener(this)
        book_comment_recycle_view.layoutManager = LinearLayoutManager(this)
        book_comment_recycle_view.adapter = adapter

        val intent = intent
        if (intent.extras != null) {
            bookId = intent.extras?.getString("bookId")
        }

        book_comment_button.setOnClickListener {
            // The button does nothing until the first successful list response has supplied
            // bookInfo. It passes the id from that response, not the bookId extra.
            if (bookInfo != null) {
                val intent = Intent(this@BookAllCommentActivity, CommentBookActivity::class.java)
                intent.putExtra("bookId", bookInfo!!.id)
                startActivity(intent)
            }
        }

        // Stores stay registered with the dispatcher from here until onDestroy, so they keep
        // receiving actions between onStop and onResume.
        dispatcher.register(commentListStore)
        dispatcher.register(commentGoodChangeStore)

    }


    /**
     * store 事件处理
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "comment_list_action_request_finish" -> {
                // Only the animation matching the current request is stopped: page 1 came from a
                // refresh, and any higher page came from load-more.
                if (page == 1) {
                    book_comment_refresh_layout.finishRefresh()
                } else {
                    book_comment_refresh_layout.finishLoadMore()
                }
            }
            "comment_list_action_request_success" -> {
                val commentListBean = commentListStore.data
                // Book info is taken only from the first success, and later pages leave it
                // unchanged.
                if (bookInfo == null) {
                    bookInfo = commentListBean?.data?.book
                    adapter.setBookInfo(bookInfo)
                    book_comment_button.visibility = View.VISIBLE
                }
                commentListBean?.data?.comment?.let { commentObj ->
                    adapter.setData(page, commentObj.list)
                    // commonList is re-read from the adapter so that like taps and like responses
                    // index the list the adapter now holds.
                    commonList = adapter.getData()
                    // A more flag of "0" means there are no further pages. onRefresh turns
                    // load-more back on.
                    if ("0".equals(commentObj.more)) {
                        book_comment_refresh_layout.finishLoadMoreWithNoMoreData()
                    }
                }
            }
            "comment_list_action_request_message" -> ToastUtil.toast(event.msg)
            "comment_list_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
                // Rolls the page back after a failure. If page 3 fails, page returns to 2 and the
                // next load-more asks for page 3 again. Page 1 is never lowered.
                if (page > 1) page--
            }
            "comment_list_action_request_verify" -> {
                startActivity(Intent(this, VerifyNewActivity::class.java))
                finish()
            }
            "comment_good_change_action_request_success" -> {
                // These returns leave onStoreChanged entirely when the like response has no data.
                val commentGood = commentGoodChangeStore.data ?: return
                val commentGoodBean = commentGood.data ?: return
                if (commonList == null || commonList!!.isEmpty()) {
                    return
                }
                if (commonList!!.size > changePosition) {
                    // The row is updated in place and redrawn instead of reloading the list. The
                    // count is stored as a string.
                    commonList!![changePosition].good.num = commentGoodBean.num.toString()
                    commonList!![changePosition].good.chocked = commentGoodBean.state
                    adapter.notifyDataSetChanged()
                }
            }
            "comment_good_change_action_request_message" -> ToastUtil.toast(event.msg)
            "comment_good_change_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
        }
    }


    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resets paging to the first page and re-enables load-more in case an earlier "0" more
        // flag disabled it.
        page = 1
        book_comment_refresh_layout.setEnableLoadMore(true)
        loadData()
    }


    /**
     * 上拉加载更多
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request, and the error branch undoes this.
        page += 1
        loadData()
    }

    // Does nothing when no user is logged in. The id, mobile and page keys exist in the shared
    // requestMap only for this call and are removed afterwards, so they don't carry into the next
    // request built from the same map.
    private fun loadData() {
        if (AppContext.loginUser != null) {
            requestMap["id"] = bookId!!
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["page"] = page.toString()
            appActionCreator.getCommentList(requestMap)
            requestMap.remove("id")
            requestMap.remove("mobile")
            requestMap.remove("page")
        }
    }

    /**
     * 点赞
     */
    fun changeCommentGood(commentId: String) {
        // Follows the same login guard and key cleanup as loadData.
        if (AppContext.loginUser != null) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["id"] = commentId
            appActionCreator.changeCommentGood(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("id")
        }
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh triggers onRefresh, so every return to this screen reloads from page 1.
        book_comment_refresh_layout.autoRefresh()
        commentListStore.register(this)
        commentGoodChangeStore.register(this)
    }

    override fun onStop() {
        super.onStop()
        // Responses that arrive while stopped are not applied here, and the next onResume reloads
        // anyway.
        commentListStore.unregister(this)
        commentGoodChangeStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(commentListStore)
        dispatcher.unRegister(commentGoodChangeStore)
    }
}

/*
 * Shows the signed-in user's favourite books as a paged list with pull-to-refresh and load-more,
 * and opens a book's detail screen when a row is tapped. The refresh and load-more callbacks set
 * the page counter and call loadData, which sends the user's mobile and page through requestMap to
 * the action creator. Results come back as StoreChangedEvent posts from MyFavStore to
 * onStoreChanged, which reads the store's data and uses the same page counter to end paging, show
 * the empty hint or pass rows to the adapter. The store stays registered with the dispatcher for
 * the whole activity life, while this screen subscribes to it only from onResume to onStop.
 */
package com.calretro.my.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.book.ui.BookDetailActivity
import com.calretro.extensions.ToastUtil
import com.calretro.my.adapter.MyFavAdapter
import com.calretro.my.store.MyFavStore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.simple_refresh_load_more_recycle_view.*

class MyFavActivity : BaseToolBarActivity() ,OnRefreshListener, OnLoadMoreListener{

    // Page of the request in flight or last loaded: refresh resets it to 1, load-more raises it, a
    // failed load-more lowers it, and onStoreChanged reads it to tell first-page results from
    // later ones.
    private var page = 1
    private val myFavStore = MyFavStore.instance
    // Built on first use, in onCreate, when it is attached to the recycler view; a tapped row's
    // book id goes to BookDetailActivity under the "bookId" extra.
    private val adapter : MyFavAdapter by lazy {
       MyFavAdapter(this, object : MyFavAdapter.OnFavItemClickListener {
           override fun onFavItemClick(bookId: String) {
               val intent = Intent(this@MyFavActivity, BookDetailActivity::class.java)
               intent.putExtra("bookId", bookId)
               startActivity(intent)
           }
       })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("我的收藏")


        simple_smart_refresh_layout.setEnableRefresh(true)
        simple_smart_refresh_layout.setEnableLoadMore(true)
        simple_smart_refresh_layout.setOnRefreshListener(this)
        simple_smart_refresh_layout.setOnLoadMoreListener(this)
        simple_smart_recycle_view.layoutManager = LinearLayoutManager(this)
        simple_smart_recycle_view.adapter = adapter
        // Lets the store receive dispatched actions; this is undone only in onDestroy.
        dispatcher.register(myFavStore)
    }

    // Runs only while subscribed, from onResume to onStop; event.type picks the branch, and any
    // other type is ignored.
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when(event.type){
            "my_fav_list_action_request_success" -> {
                val data = myFavStore.data?.data
                if (data != null) {
                    // An empty or missing first page swaps the refresh layout for the empty hint, and
                    // an empty later page ends load-more; a null payload leaves the screen unchanged.
                    if ((data.list == null || data.list.isEmpty()) && page > 1) {
                        simple_smart_refresh_layout.finishLoadMoreWithNoMoreData()
                    } else if (data.list == null || data.list.isEmpty()) {
                        simple_empty_layout.visibility = View.VISIBLE
                        empty_data_hint.text = "还没收藏书籍哦，快去收藏吧~"
                        val drawable = ContextCompat.getDrawable(this, R.drawable.wode_img_quesheng)
                        drawable!!.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)
                        empty_data_hint.setCompoundDrawables(null, drawable, null, null)
                        simple_smart_refresh_layout.visibility = View.GONE
                    } else {
                        simple_empty_layout.visibility = View.GONE
                        simple_smart_refresh_layout.visibility = View.VISIBLE
                        // A "more" value of "0" marks this page as the last, so load-more stops
                        // while the rows are still shown.
                        if (data.more.equals("0")) {
                            simple_smart_refresh_layout.finishLoadMoreWithNoMoreData()
                        }
                        // The page number goes along with the rows, for example 1 after a refresh
                        // and 3 after two load-mores.
                        adapter.setData(page, data.list)
                    }
                }
            }
            "my_fav_list_action_request_finish" -> {
                // Stops the spinner of whichever gesture started the request: page 1 means
                // refresh, anything higher means load-more.
                if (page == 1) {
                    simple_smart_refresh_layout.finishRefresh()
                } else {
                    simple_smart_refresh_layout.finishLoadMore()
                }
            }

            "my_fav_list_action_request_error" -> {
                // A failed load-more gives its page number back so the next attempt asks for the
                // same page.
                if (page > 1) page--
                ToastUtil.toast(R.string.net_error_msg)
            }
            "my_fav_list_action_request_message" -> ToastUtil.toast(event.msg)
        }
    }
    // Does nothing when no user is logged in. Removing both keys right after the call keeps them
    // out of any later request that uses the same map.
    private fun loadData() {
        if (AppContext.loginUser != null) {
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
            requestMap.put("page", page.toString())
            appActionCreator.getMyFavList(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("page")
        }
    }

    // Turns load-more back on, because finishLoadMoreWithNoMoreData on an earlier pass may have
    // switched it off.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        simple_smart_refresh_layout.setEnableLoadMore(true)
        loadData()
    }

    // The page is raised before loading, so from page 2 this asks for page 3, and an error event
    // brings it back to 2.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadData()
    }

    // Every return to the screen reloads from page 1, because autoRefresh leads to onRefresh.
    override fun onResume() {
        super.onResume()
        myFavStore.register(this)
        simple_smart_refresh_layout.autoRefresh()
    }

    // Events posted while the screen is stopped are not handled here.
    override fun onStop() {
        super.onStop()
        myFavStore.unregister(this)
    }

    // Ends the dispatcher registration made in onCreate.
    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(myFavStore)
    }
}

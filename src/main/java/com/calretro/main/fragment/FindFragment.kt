/*
 * Shows a paged feed list with pull-to-refresh and load-more, and lets a logged-in user like a
 * comment or favourite a book from a row. Each action fills the shared requestMap, calls
 * appActionCreator, then removes its keys. Replies arrive as StoreChangedEvent types in
 * onStoreChanged, which reads the matching store. The three stores stay registered with the
 * dispatcher while the fragment exists and deliver events here only between onResume and onStop.
 * The fields page and changeIndex tie each reply back to the request that caused it.
 */
package com.calretro.main.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.FindItemInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.book.store.CommentGoodChangeStore
import com.calretro.book.store.StateNumberStore
import com.calretro.book.ui.BookDetailActivity
import com.calretro.extensions.ToastUtil
import com.calretro.main.adapter.FindAdapter
import com.calretro.main.store.FindStore
import com.calretro.my.ui.LoginActivity
import com.calretro.my.ui.VerifyNewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.fragment_tab_find.view.*

/**
 * 发现
 */

class FindFragment: BaseFragment(),OnRefreshListener,OnLoadMoreListener {
    // Holds the page last requested. Load more bumps it before the request, and error or message
    // replies step it back, so a retry asks for the same page.
    private var page = 1
    private val store = FindStore.instance
    private val stateNumberStore = StateNumberStore.instance
    private val commentGoodChangeStore = CommentGoodChangeStore.instance

    // Holds the row of the latest like or favourite click. Only one index is kept, so a reply
    // updates whichever row was clicked last.
    private var changeIndex = 0

    // Re-read from the adapter after each page load. The reply handlers change its elements'
    // fields in place and then notify that row.
    private var beans: List<FindItemInfo> = mutableListOf()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dispatcher.register(store)
        dispatcher.register(stateNumberStore)
        dispatcher.register(commentGoodChangeStore)

       val view = inflater.inflate(R.layout.fragment_tab_find,container,false)

        view.find_refresh_layout.setEnableRefresh(true)
        view.find_refresh_layout.setEnableLoadMore(true)
        view.find_refresh_layout.setOnRefreshListener(this)
        view.find_refresh_layout.setOnLoadMoreListener(this)

        view.find_recycle_view.layoutManager = LinearLayoutManager(activity!!)
        view.find_recycle_view.adapter = adapter

        // Starts the first load through onRefresh, with page set to 1.
        view.find_refresh_layout.autoRefresh()

        return view
    }


    private val adapter: FindAdapter by lazy {
        FindAdapter(activity!!,object :FindAdapter.OnFindItemClickListener{
            override fun onCommentClick(commonId: String, index: Int) {
                // With no logged-in user, the login screen opens and no request is sent; the same
                // check guards favourites.
                if(AppContext.loginUser == null){
                    startActivity(Intent(activity!!,LoginActivity::class.java))
                    return
                }

                changeIndex = index
                requestMap["mobile"] = AppContext.loginUser!!.mobile
                requestMap["id"] = commonId
                appActionCreator.changeCommentGood(requestMap)
                // The keys are removed right after the call so they do not linger in requestMap
                // for later requests such as loadData.
                requestMap.remove("mobile")
                requestMap.remove("id")

            }

            override fun onFavClick(bookId: String, index: Int) {
                if(AppContext.loginUser == null){
                    startActivity(Intent(activity!!,LoginActivity::class.java))
                    return
                }

                changeIndex = index

                requestMap["mobile"] = AppContext.loginUser!!.mobile
                requestMap["id"] = bookId
                appActionCreator.bookFav(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("id")
            }

            override fun onBookItemClick(bookId: String) {

                var intent = Intent(activity,BookDetailActivity::class.java)
                intent.putExtra("bookId",bookId)
                startActivity(intent)


            }


        })

    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when(event.type){
            "find_action_request_success"->{
                val info = store.data
                if(info != null && info.data != null){
                    // Passes the current page along with the new list, then takes the adapter's
                    // list back so that beans matches what is shown.
                    adapter.setData(page,info.data.list)

                    beans = adapter.getData()
                    // A more value of "0" ends load more with the no-more-data state.
                    if(info.data.more == "0"){
                        view!!.find_refresh_layout.finishLoadMoreWithNoMoreData()
                    }
                }
            }
            "find_action_request_error"->{
               // Undoes the load-more increment so the failed page is asked for again; page 1
               // never drops to 0.
               if (page > 1) page--
               ToastUtil.toast(R.string.net_error_msg)
            }
            "find_action_request_finish"->{
                // The page number tells which gesture is running: page 1 came from a refresh, and
                // anything higher came from load more.
                if (page == 1) {
                    view!!.find_refresh_layout.finishRefresh()
                } else {
                    view!!.find_refresh_layout.finishLoadMore()
                }
            }

            "state_number_action_request_verify","comment_good_change_action_request_verify"->{
                startActivity(Intent(activity!!,VerifyNewActivity::class.java))
            }

            "find_action_request_message", "comment_good_change_action_request_message", "state_number_action_request_message" -> {
                // Only the feed's message rolls page back; like and favourite messages just show
                // their text.
                if (event.type == "find_action_request_message" && page > 1) page--
                ToastUtil.toast(event.msg)
            }

            "state_number_action_request_error","comment_good_change_action_request_error" ->{
                ToastUtil.toast(R.string.net_error_msg)
            }

            "comment_good_change_action_request_success" -> {
                val data = commentGoodChangeStore.data
                if(data != null && data.data != null){
                    val info = data.data
                    // Guards against an index past the current list, for example after a refresh
                    // returned fewer rows.
                    if(beans.size > changeIndex){
                        beans[changeIndex].good.click = info.state
                        beans[changeIndex].good.num = info.num.toString()
                        adapter.notifyItemChanged(changeIndex)

                    }

                }

            }

            "state_number_action_request_success"->{

                val data = stateNumberStore.data
                if(data != null && data.data != null){
                    val info = data.data
                    if(beans.size > changeIndex){
                        beans[changeIndex].favorites.click = info.state
                        beans[changeIndex].favorites.num = info.num.toString()
                        adapter.notifyItemChanged(changeIndex)

                    }

                }
            }

        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // Load more is turned back on at every refresh, so a feed that ended earlier can page
        // again.
        view!!.find_refresh_layout.setEnableLoadMore(true)
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Store listeners are added here and dropped in onStop, so events fired while the fragment
        // is stopped are not handled here.
        store.register(this)
        stateNumberStore.register(this)
        commentGoodChangeStore.register(this)

    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
        stateNumberStore.unregister(this)
        commentGoodChangeStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // These calls match the dispatcher.register calls in onCreateView.
        dispatcher.unRegister(store)
        dispatcher.unRegister(stateNumberStore)
        dispatcher.unRegister(commentGoodChangeStore)
    }

    private fun loadData(){
        if(AppContext.loginUser != null){
            // mobile is sent only when a user is logged in. Both keys are removed after the call
            // so that neither remains for the next request.
            requestMap["mobile"] = AppContext.loginUser!!.mobile
        }
        requestMap["page"] = page.toString()
        appActionCreator.getFindInfo(requestMap)
        requestMap.remove("page")
        requestMap.remove("mobile")
    }

}

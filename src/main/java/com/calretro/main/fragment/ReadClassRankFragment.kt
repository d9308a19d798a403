/*
 * Shows the user's read class ranking in a pull-to-refresh list, using a dispatcher/store flow. A
 * refresh asks the action creator to fetch the data, and the shared ReadClassRankStore posts
 * change events back to onStoreChanged. The store is registered with the dispatcher while the view
 * exists, and this fragment subscribes to the store between onResume and onStop. Without a
 * logged-in user nothing is requested and the empty view is shown.
 */
package com.calretro.main.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseFragment
import com.calretro.extensions.ToastUtil
import com.calretro.main.adapter.ReadClassRankAdapter
import com.calretro.main.store.ReadClassRankStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

class ReadClassRankFragment : BaseFragment(), OnRefreshListener {

    /**
     * Singleton store whose data field holds the last reply read in onStoreChanged.
     */
    private val store = ReadClassRankStore.instance

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with unRegister in onDestroyView.
        dispatcher.register(store)
        val rootView = inflater.inflate(R.layout.fragment_read_ranking_layout, container, false)
        rootView.findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout).setEnableLoadMore(false)
        rootView.findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout).setEnableRefresh(true)
        rootView.findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout).setOnRefreshListener(this)
        rootView.findViewById<RecyclerView>(R.id.read_ranking_recycle_view).layoutManager = LinearLayoutManager(activity)
        rootView.findViewById<RecyclerView>(R.id.read_ranking_recycle_view).adapter = adapter
        return rootView
    }

    /**
     * Created lazily on first access in onCreateView, when activity is set.
     */
    private val adapter: ReadClassRankAdapter by lazy {
        ReadClassRankAdapter(activity!!)
    }

    /**
     * Handles four event types and ignores the rest: success fills the list, finish ends the
     * spinner, and error or message show a toast. It uses view!!, which relies on events arriving
     * only while subscribed, between onResume and onStop.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "read_class_rank_action_request_success" -> {
                val requestResponse = store.data
                // A null reply or a null list changes nothing. An empty list shows the empty view
                // and clears the adapter, and a non-empty list hides the empty view.
                requestResponse?.let {
                    val info = it.data
                    info?.let { list ->
                        if (list.isEmpty()) {
                            view!!.findViewById<View>(R.id.read_ranking_layout_empty_view).visibility = View.VISIBLE
                            adapter.setData(list)
                        } else {
                            view!!.findViewById<View>(R.id.read_ranking_layout_empty_view).visibility = View.GONE
                            adapter.setData(list)
                        }
                    }
                }
            }
            "read_class_rank_action_request_finish" ->
                view!!.findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout).finishRefresh()
            "read_class_rank_action_request_error" ->
                ToastUtil.toast(R.string.net_error_msg)
            "read_class_rank_action_request_message" ->
                ToastUtil.toast(event.msg)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * Only a logged-in user triggers a request: mobile is added to the shared requestMap, the
     * fetch is dispatched, and the key is removed. Otherwise the spinner is stopped at once,
     * because no finish event will come.
     */
    private fun loadData() {
        if (AppContext.loginUser != null) {
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
            appActionCreator.getReadClassRankInfo(requestMap)
            requestMap.remove("mobile")
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout)?.finishRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribes before autoRefresh so the events that the refresh causes are received.
        store.register(this)
        if (AppContext.loginUser != null) {
            view!!.findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout).autoRefresh()
        } else {
            // A logged-out user sees the empty view instead of a load.
            view!!.findViewById<View>(R.id.read_ranking_layout_empty_view).visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops receiving store events once the fragment is stopped.
        store.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(store)
    }


}

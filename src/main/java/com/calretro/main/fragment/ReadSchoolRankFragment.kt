/*
 * Shows a class reading ranking list that refreshes when pulled or automatically on resume, and is
 * fed by ReadSchoolRankStore through the flux dispatcher. The store is registered with the
 * dispatcher while the view exists, and the fragment listens to the store from onResume to onStop.
 * onRefresh sends the request through appActionCreator, and onStoreChanged reacts to the store's
 * events by stopping the refresh, filling the adapter or showing toasts and the empty view.
 * Without a logged-in user no request is sent, and the empty view with a verification hint is
 * shown instead.
 */
package com.calretro.main.fragment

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
import com.calretro.app.ui.BaseFragment
import com.calretro.extensions.ToastUtil
import com.calretro.main.adapter.ReadSchoolRankAdapter
import com.calretro.main.store.ReadSchoolRankStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

class ReadSchoolRankFragment : BaseFragment(), OnRefreshListener {
    private val store = ReadSchoolRankStore.instance
    /**
     * Built on first use, which happens in onCreateView; activity!! throws if the fragment is not
     * attached at that moment.
     */
    private val adapter by lazy { ReadSchoolRankAdapter(activity!!) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Paired with the unRegister in onDestroyView, so the store receives dispatched actions
        // only while this view exists.
        dispatcher.register(store)
        val layout = inflater.inflate(R.layout.fragment_read_ranking_layout, container, false)
        val titleView = layout.findViewById<TextView>(R.id.read_ranking_title_view)
        titleView.text = "班级"
        layout.findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout)
                .setEnableRefresh(true)
        layout.findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout)
                .setEnableLoadMore(false)
        // Both pull-to-refresh and the autoRefresh call in onResume reach onRefresh below through
        // this listener.
        layout.findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout)
                .setOnRefreshListener(this@ReadSchoolRankFragment)
        layout.findViewById<RecyclerView>(R.id.read_ranking_recycle_view)
                .layoutManager =
                LinearLayoutManager(activity)
        layout.findViewById<RecyclerView>(R.id.read_ranking_recycle_view)
                .adapter = adapter
        return layout
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "read_school_rank_action_request_finish" -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout)
                    .finishRefresh()
            }
            "read_school_rank_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "read_school_rank_action_request_success" -> {
                // If the store holds no payload, or its inner data is null, the adapter keeps
                // whatever it showed before.
                store.data?.data?.let {
                    adapter.setData(it)
                }
            }
            "read_school_rank_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "read_school_rank_action_request_verify" -> {
                // This is the same empty view and hint that onResume shows when no user is logged
                // in.
                requireView().findViewById<View>(R.id.read_ranking_layout_empty_view)
                    .visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.empty_data_hint).text =
                    "信息认证后才能看到评比结果哦~"
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (AppContext.loginUser != null) {
            // The key is removed right after the call so the shared requestMap does not carry it
            // into later requests.
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            appActionCreator.getReadSchoolRankInfo(requestMap)
            requestMap.remove("mobile")
        } else {
            // Stops the refresh indicator here, because with no request sent no finish event will
            // come back to stop it.
            requireView().findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout).finishRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // The fragment subscribes here and unsubscribes in onStop, so onStoreChanged runs only
        // while the fragment is started.
        store.register(this)
        if (AppContext.loginUser != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.read_ranking_refresh_layout)
                .autoRefresh()
        } else {
            requireView().findViewById<View>(R.id.read_ranking_layout_empty_view)
                .visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.empty_data_hint).text =
                    "信息认证后才能看到评比结果哦~"
        }

    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(store)
    }

}

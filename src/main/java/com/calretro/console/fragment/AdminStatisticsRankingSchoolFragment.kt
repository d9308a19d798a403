/*
 * Shows a per-class ranking list for the school id given in the fragment arguments, using the same
 * flux-style loop as the city ranking: loadData sends the request through appActionCreator, the
 * store registered on the dispatcher takes the result, and onStoreChanged reacts to the
 * StoreChangedEvent types it posts. The dispatcher holds the store from onCreateView to
 * onDestroyView, and this fragment listens to it from onResume to onStop. Nothing here keeps the
 * result, so each onResume asks again and the list and header are rebuilt from store.data on each
 * success.
 */
package com.calretro.console.fragment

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
import com.calretro.console.adapter.AdminStatisticsRankingSchoolAdapter
import com.calretro.console.store.AdminStatisticsRankingSchoolStore
import com.calretro.console.ui.AdminBorrowStatisticsActivity
import com.calretro.extensions.ToastUtil
import com.squareup.otto.Subscribe

class AdminStatisticsRankingSchoolFragment : BaseFragment() {

    private val store = AdminStatisticsRankingSchoolStore.instance

    /**
     * Created on first access in onCreateView, after attachment, which is why activity!! holds
     * there.
     */
    private val adapter by lazy {
        AdminStatisticsRankingSchoolAdapter(activity!!)
    }

    private var sid: String? = null

    companion object {
        private const val KEY_SID = "sid"

        /**
         * A null sid is stored as is, and loadData then sends nothing.
         */
        fun getInstance(sid: String?): AdminStatisticsRankingSchoolFragment{
            val fragment = AdminStatisticsRankingSchoolFragment()
            val bundle = Bundle()
            bundle.putString(KEY_SID, sid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString(KEY_SID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dispatcher.register(store)
        val view = inflater.inflate(R.layout.fragment_admin_statistics_ranking_school_layout,container,false)
        view.findViewById<RecyclerView>(R.id.admin_statistics_ranking_recycle_view).let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        return view
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent){
        // Exact string match on the event type; unknown types do nothing.
        when (event.type) {
            "statistics_ranking_school_action_request_start" -> {
                showProgress()
            }
            "statistics_ranking_school_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "statistics_ranking_school_action_request_error" ->{
                ToastUtil.toast(R.string.net_error_msg)
            }
            "statistics_ranking_school_action_request_finish" ->{
                dismissProgress()
            }
            "statistics_ranking_school_action_request_success" -> {
                val data = store.data
                // A null response or null data skips the update; otherwise classs fills the list
                // and num goes to the host, which must be AdminBorrowStatisticsActivity or the
                // cast throws.
                data?.data?.let {
                    adapter.setData(it.classs)
                    (activity as AdminBorrowStatisticsActivity).setTopData(it.num)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
        // Called after store.register so the events from this request can reach onStoreChanged; it
        // runs on every resume, including on returning from another screen.
        loadData()
    }

    private fun loadData() {
        // Skipped when no user is logged in or sid is null or empty, which leaves the list as it
        // was.
        if (AppContext.loginUser != null && !sid.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = sid!!

            appActionCreator.getAdminStatisticsRankingSchoolInfo(requestMap)

            // The keys stay in requestMap only for the call, and removing them leaves no mobile or
            // sid behind.
            requestMap.remove("mobile")
            requestMap.remove("sid")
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

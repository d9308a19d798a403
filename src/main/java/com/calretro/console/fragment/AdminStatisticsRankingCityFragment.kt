/*
 * Shows a city ranking list for the school id passed in the fragment arguments, using a flux-style
 * loop: setUserVisibleHint sends the request through appActionCreator, the store registered on the
 * dispatcher takes the result, and onStoreChanged reacts to the StoreChangedEvent types it posts.
 * The dispatcher holds the store from onCreateView to onDestroyView, while this fragment listens
 * to the store from onResume to onStop. A successful result is kept in rankingInfo and split
 * between the host activity's top figure and the list adapter.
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
import com.calretro.app.response.StatisticsRankingCityInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.console.adapter.AdminStatisticsRankingCityAdapter
import com.calretro.console.store.AdminStatisticsRankingCityStore
import com.calretro.console.ui.AdminBorrowStatisticsActivity
import com.calretro.extensions.ToastUtil
import com.squareup.otto.Subscribe

class AdminStatisticsRankingCityFragment : BaseFragment() {

    /**
     * Shared singleton store whose data field holds the response that onStoreChanged reads on
     * success.
     */
    private val store = AdminStatisticsRankingCityStore.instance

    /**
     * Built lazily on first access in onCreateView, when the fragment is attached, so activity!!
     * is not null there.
     */
    private val adapter by lazy {
        AdminStatisticsRankingCityAdapter(activity!!)
    }

    private var sid: String? = null
    /**
     * Stays null until a success event arrives; setUserVisibleHint checks it, so a request that
     * failed is sent again the next time the page becomes visible.
     */
    private var rankingInfo: StatisticsRankingCityInfo? = null

    companion object {
        private const val KEY_SID = "sid"

        /**
         * A null sid is stored as is; the request is then skipped because sid is null.
         */
        fun getInstance(sid: String?): AdminStatisticsRankingCityFragment{
            val fragment = AdminStatisticsRankingCityFragment()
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
        val view = inflater.inflate(R.layout.fragment_admin_statistics_ranking_city_layout, container, false)
        view.findViewById<RecyclerView>(R.id.admin_statistics_ranking_city_recycle_view).let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        return view
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent){
        // Event types are matched as exact strings, and any other type falls through with no
        // effect.
        when (event.type) {
            "admin_statistics_ranking_city_action_request_start" -> {
                showProgress()
            }
            "admin_statistics_ranking_city_action_request_success" -> {
                rankingInfo = store.data
                // A null response or null data skips the update; the host must be
                // AdminBorrowStatisticsActivity or the cast throws, and num goes to its header
                // while thisSchool and school fill the list.
                rankingInfo?.data?.let {
                    (activity as AdminBorrowStatisticsActivity).setTopData(it.num)
                    adapter.setData(it.thisSchool, it.school)
                }
            }
            "admin_statistics_ranking_city_action_request_finish" -> {
                dismissProgress()
            }
            "admin_statistics_ranking_city_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "admin_statistics_ranking_city_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(store)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Requests the ranking only the first time the page becomes visible
        if (isVisibleToUser){
            if (AppContext.loginUser != null && !sid.isNullOrEmpty() && rankingInfo == null) {
                // Both keys go into requestMap only for this call and are removed once it returns,
                // so the map keeps no mobile or sid afterwards.
                requestMap["mobile"] = AppContext.loginUser!!.mobile
                requestMap["sid"] = sid!!

                appActionCreator.getAdminStatisticsRankingCityInfo(requestMap)

                requestMap.remove("mobile")
                requestMap.remove("sid")
            }
        }
    }

}

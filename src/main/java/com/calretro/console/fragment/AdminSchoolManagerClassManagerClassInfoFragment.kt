/*
 * Lists the classes of one school in a pull-to-refresh RecyclerView, loading them through an
 * asynchronous API call. The list is fetched on resume only while the fragment is visible and
 * nothing has been stored yet, and again on each pull. A response with state "ok" fills the
 * adapter; any other response or failure ends the refresh and shows a toast.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.net.ApiClient
import com.calretro.app.response.AdminSchoolManagerClassManagerInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.console.adapter.AdminSchoolManagerClassManagerClassInfoAdapter
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_school_manager_class_manager_class_info_layout.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminSchoolManagerClassManagerClassInfoFragment : BaseFragment(), OnRefreshListener {

    private var sid: String? = null
    /**
     * The last response body; it stays null until a body arrives, which is what lets onResume try
     * again.
     */
    private var info: AdminSchoolManagerClassManagerInfo? = null
    /**
     * Lazy, so it is built on first use in onCreateView, when an activity is attached for the
     * non-null assertion.
     */
    private val adapter by lazy { AdminSchoolManagerClassManagerClassInfoAdapter(activity!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_school_manager_class_manager_class_info_layout, container, false)
        view.school_manager_class_manager_class_info_refresh_layout.setEnableRefresh(true)
        // Only pull-to-refresh is used; load-more stays off because the whole list comes in one
        // response.
        view.school_manager_class_manager_class_info_refresh_layout.setEnableLoadMore(false)
        view.school_manager_class_manager_class_info_refresh_layout.setOnRefreshListener(this)
        view.school_manager_class_manager_class_info_recycle_view.layoutManager = LinearLayoutManager(activity)
        view.school_manager_class_manager_class_info_recycle_view.adapter = adapter
        return view
    }

    private fun loadData() {
        if (AppContext.loginUser != null && !sid.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = sid!!
            // The callback runs later, so the view is accessed null-safely in case it has been
            // destroyed by then.
            ApiClient.instance.getSchoolManagerClassInfo(requestMap).enqueue(object : Callback<AdminSchoolManagerClassManagerInfo> {
                override fun onFailure(call: Call<AdminSchoolManagerClassManagerInfo>, t: Throwable) {
                    // The refresh spinner is stopped on both failure and response, so a pull never
                    // stays stuck.
                    view?.school_manager_class_manager_class_info_refresh_layout?.finishRefresh()
                    ToastUtil.toast(R.string.net_error_msg)
                }

                override fun onResponse(call: Call<AdminSchoolManagerClassManagerInfo>, response: Response<AdminSchoolManagerClassManagerInfo>) {
                    view?.school_manager_class_manager_class_info_refresh_layout?.finishRefresh()
                    // Set even when the state is not "ok", so a failed body still stops onResume
                    // from loading again.
                    info = response?.body()
                    when (info?.state) {
                        "ok" -> {
                            adapter.setData(info!!.data.list)
                        }
                        else -> {
                            // A missing body gets the generic network message; otherwise the
                            // server's info text is shown.
                            val body = info
                            if (body == null) {
                                ToastUtil.toast(R.string.net_error_msg)
                            } else {
                                ToastUtil.toast(body.info)
                            }
                        }
                    }
                }
            })
            // The keys are removed after enqueue so they are not left in the shared requestMap.
            requestMap.remove("mobile")
            requestMap.remove("sid")
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Loads only when the fragment is visible to the user and no response has been stored yet,
        // e.g. coming back to a tab that already loaded sends no request.
        if (userVisibleHint && info == null) {
            loadData()
        }
    }

    companion object {
        /**
         * Puts the school id into the arguments Bundle, which onCreate reads back.
         */
        fun getInstance(sid: String?): AdminSchoolManagerClassManagerClassInfoFragment {
            val instance = AdminSchoolManagerClassManagerClassInfoFragment()
            val bundle = Bundle()
            bundle.putString("sid", sid)
            instance.arguments = bundle
            return instance
        }
    }

}

/*
 * Shows one class's registration or deposit list, chosen by the type argument, in a
 * pull-to-refresh RecyclerView. getInstance stores type and sid, onCreate reads them back, and
 * onCreateView makes this fragment the refresh listener. A refresh sends the login user's mobile
 * and the sid through the shared requestMap to one of two endpoints. Either a pull or onResume can
 * start it, and onResume does so only while no response is held. Both endpoints return the same
 * response type, so the two callbacks treat results the same way.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.net.ApiClient
import com.calretro.app.response.AdminSchoolManagerClassManagerInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.console.adapter.AdminSchoolManagerClassManagerRegisterAndDepositAdaper
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment: BaseFragment(), OnRefreshListener {
    companion object {
        fun getInstance(type: String, sid: String?): AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment {
            val fragment = AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment()
            val arguments = Bundle()
            arguments.putString("sid", sid)
            arguments.putString("type", type)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Created on first use, in onCreateView, with the hosting activity. The activity must be
     * attached by then.
     */
    private val adapter: AdminSchoolManagerClassManagerRegisterAndDepositAdaper by lazy {
        AdminSchoolManagerClassManagerRegisterAndDepositAdaper(activity!!)
    }

    private var sid: String? = null
    /**
     * Holds the last response body, even one whose state is not ok. onResume takes null here to
     * mean nothing has loaded yet.
     */
    private var info: AdminSchoolManagerClassManagerInfo? = null
    /**
     * onCreate overwrites this with the type argument. A missing argument therefore leaves it
     * null, and onRefresh sends null, like any value other than register, to the deposit endpoint.
     */
    private var pageType: String? = "register"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
        pageType = arguments?.getString("type")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_school_manager_class_manager_register_and_deposit_info_layout, container, false)
        // Only pull-down refresh is on and load-more stays off, so each refresh fetches the list
        // in a single request.
        layout.findViewById<SmartRefreshLayout>(R.id.school_manager_class_manager_register_refresh_layout).setEnableRefresh(true)
        layout.findViewById<SmartRefreshLayout>(R.id.school_manager_class_manager_register_refresh_layout).setEnableLoadMore(false)
        layout.findViewById<SmartRefreshLayout>(R.id.school_manager_class_manager_register_refresh_layout).setOnRefreshListener(this)
        layout.findViewById<RecyclerView>(R.id.school_manager_class_manager_register_recycle_view).layoutManager = LinearLayoutManager(activity)
        layout.findViewById<RecyclerView>(R.id.school_manager_class_manager_register_recycle_view).adapter = adapter

        // The deposit page reuses the register layout and only changes the text of the count and
        // rate header views. Any other type keeps the layout's own text.
        if(pageType == "deposit") {
            layout.findViewById<TextView>(R.id.class_register_deposit_count_view).text = "交纳人数"
            layout.findViewById<TextView>(R.id.class_register_deposit_rate_view).text = "交纳率"
        }
        return layout
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if(AppContext.loginUser == null) {
            return
        }
        if(sid.isNullOrEmpty()) {
            return
        }
        // mobile and sid are put into the shared requestMap just before the call and removed right
        // after it is enqueued, so they do not stay in the map for other requests.
        requestMap.put("mobile", AppContext.loginUser!!.mobile)
        requestMap.put("sid", sid!!)
        if(pageType == "register") {
            ApiClient.instance.getSchoolManagerRegisterInfo(requestMap).enqueue(object: Callback<AdminSchoolManagerClassManagerInfo> {
                override fun onFailure(call: Call<AdminSchoolManagerClassManagerInfo>, t: Throwable) {
                    // The refresh layout is looked up through the fragment's current view. If the
                    // view is gone when the reply arrives, the null-checked lookup skips it.
                    this@AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment.view?.findViewById<SmartRefreshLayout>(R.id.school_manager_class_manager_register_refresh_layout)?.finishRefresh()
                    ToastUtil.toast(R.string.net_error_msg)
                }

                override fun onResponse(call: Call<AdminSchoolManagerClassManagerInfo>, response: Response<AdminSchoolManagerClassManagerInfo>?) {
                    this@AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment.view?.findViewById<SmartRefreshLayout>(R.id.school_manager_class_manager_register_refresh_layout)?.finishRefresh()
                    val rsp = response?.body()
                    // info is set before the state check. A non-ok body therefore still counts as
                    // loaded and stops later auto-refreshes, while a null body resets info to
                    // null.
                    info = rsp
                    when (rsp?.state) {
                        "ok" -> {
                            adapter.setData(rsp.data.list)
                        }
                        else -> {
                            // A body with a non-ok state shows its own info message. A missing
                            // body falls back to the generic network error text.
                            if (rsp != null) ToastUtil.toast(rsp.info) else ToastUtil.toast(R.string.net_error_msg)
                        }
                    }
                }
            })
        } else {
            ApiClient.instance.getSchoolManagerDepostiInfo(requestMap).enqueue(object: Callback<AdminSchoolManagerClassManagerInfo> {
                override fun onFailure(call: Call<AdminSchoolManagerClassManagerInfo>, t: Throwable) {
                    this@AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment.view?.findViewById<SmartRefreshLayout>(R.id.school_manager_class_manager_register_refresh_layout)?.finishRefresh()
                    ToastUtil.toast(R.string.net_error_msg)
                }

                override fun onResponse(call: Call<AdminSchoolManagerClassManagerInfo>, response: Response<AdminSchoolManagerClassManagerInfo>?) {
                    this@AdminSchoolManagerClassManagerRegisterAndDepositInfoFragment.view?.findViewById<SmartRefreshLayout>(R.id.school_manager_class_manager_register_refresh_layout)?.finishRefresh()
                    val rsp = response?.body()
                    info = rsp
                    when (rsp?.state) {
                        "ok" -> {
                            adapter.setData(rsp.data.list)
                        }
                        else -> {
                            if (rsp != null) ToastUtil.toast(rsp.info) else ToastUtil.toast(R.string.net_error_msg)
                        }
                    }
                }
            })
        }
        requestMap.remove("mobile")
        requestMap.remove("sid")
    }

    override fun onResume() {
        super.onResume()
        if(AppContext.loginUser == null) {
            return
        }
        if(sid.isNullOrEmpty()) {
            return
        }
        if(info == null) {
            // Auto-refresh runs only while info is null, for example on first display or after a
            // reply with no body. It goes through the refresh listener, which is onRefresh.
            view!!.findViewById<SmartRefreshLayout>(R.id.school_manager_class_manager_register_refresh_layout)?.autoRefresh()
        }
    }
}

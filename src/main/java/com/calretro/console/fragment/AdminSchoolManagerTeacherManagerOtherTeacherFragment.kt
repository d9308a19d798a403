/*
 * Shows a school's teachers of type 教师 in a pull-to-refresh list, as the tab beside the 班主任 list.
 * sid travels from getInstance through the arguments Bundle into onCreate, and onCreateView wires
 * the refresh layout to a lazily built adapter. onResume either auto-refreshes, which calls
 * onRefresh and so loadData, or redraws the cached info. loadData enqueues getSchoolTeacherInfo
 * with requestMap, and only a response whose state is "ok" updates both the adapter and the cache.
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
import com.calretro.app.response.SchoolTeacherInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.console.adapter.SchoolCommonTeacherInfoAdapter
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.simple_refresh_load_more_recycle_view.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminSchoolManagerTeacherManagerOtherTeacherFragment : BaseFragment(), OnRefreshListener {

    private var sid: String? = null

    /**
     * Holds only the last successful response; a failed or rejected load leaves it unchanged.
     */
    private var info: SchoolTeacherInfo? = null


    /**
     * Created on first access in onCreateView, which needs the fragment to be attached to an
     * activity.
     */
    private val adapter by lazy {
        SchoolCommonTeacherInfoAdapter(activity!!)
    }

    companion object {
        fun getInstance(sid: String?): AdminSchoolManagerTeacherManagerOtherTeacherFragment {
            val fragment = AdminSchoolManagerTeacherManagerOtherTeacherFragment()
            val bundle = Bundle()
            bundle.putString("sid", sid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.simple_refresh_load_more_recycle_view, container, false)
        // Load-more is off because the request carries no paging values; pulling down reloads the
        // full list.
        view.simple_smart_refresh_layout.setEnableLoadMore(false)
        view.simple_smart_refresh_layout.setEnableRefresh(true)
        view.simple_smart_refresh_layout.setOnRefreshListener(this)
        view.simple_smart_recycle_view.layoutManager = LinearLayoutManager(activity)
        view.simple_smart_recycle_view.adapter = adapter
        return view
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // For example, if the first load gets a non-ok state, info stays null and every resume
        // retries. After one ok load, later resumes reuse the cached list without sending a
        // request.
        if (info == null) {
            view!!.simple_smart_refresh_layout.autoRefresh()
        } else {
            info?.apply {
                this.data?.apply {
                    adapter.setData(this.list)
                }
            }
        }
    }

    private fun loadData() {
        if (AppContext.loginUser == null) {
        } else {
            // With no logged-in user or an empty sid, nothing is enqueued.
            if (sid.isNullOrEmpty()) {
            } else {
                requestMap.put("mobile", AppContext.loginUser!!.mobile)
                requestMap.put("sid", sid!!)
                // The type value selects this tab's teachers; the sibling fragment sends 班主任 with
                // the same sid.
                requestMap.put("type", "教师")
                ApiClient.instance.getSchoolTeacherInfo(requestMap)
                    .enqueue(object : Callback<SchoolTeacherInfo> {
                        override fun onResponse(
                            call: Call<SchoolTeacherInfo>,
                            response: Response<SchoolTeacherInfo>?
                        ) {
                            view?.simple_smart_refresh_layout?.finishRefresh()
                            // This local info shadows the field, so the field is written only in
                            // the ok branch.
                            val info = response?.body()
                            when (info?.state) {
                                "ok" -> {
                                    adapter.setData(info.data.list)
                                    this@AdminSchoolManagerTeacherManagerOtherTeacherFragment.info = info
                                }
                                else -> {
                                    // A null body gets the generic network message; otherwise the
                                    // server's info text is shown.
                                    if (info == null) ToastUtil.toast(R.string.net_error_msg) else ToastUtil.toast(info.info)
                                }
                            }
                        }

                        override fun onFailure(call: Call<SchoolTeacherInfo>, t: Throwable) {
                            view?.simple_smart_refresh_layout?.finishRefresh()
                            ToastUtil.toast(R.string.net_error_msg)
                        }

                    })
                // The keys are removed after enqueue so the shared requestMap does not keep them
                // for other requests.
                requestMap.remove("mobile")
                requestMap.remove("sid")
                requestMap.remove("type")
            }

        }
    }

}

/*
 * Loads and shows one school's name, student count, teacher count and address. The request starts
 * from setUserVisibleHint or onResume, whichever first finds the page visible with no data and no
 * request started. The loadData flag keeps the two hooks from both sending it. The reply is stored
 * in info, and setupViewData draws it. onResume draws from info again on every resume.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.net.ApiClient
import com.calretro.app.response.SchoolInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.common.views.SchoolInfoItemView
import com.calretro.extensions.ToastUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminSchoolManagerSchoolInfoFragment: BaseFragment() {
    companion object {
        fun getInstance(sid: String?): AdminSchoolManagerSchoolInfoFragment {
            val fragment = AdminSchoolManagerSchoolInfoFragment()
            val arguments = Bundle()
            arguments.putString("sid", sid)
            fragment.arguments = arguments
            return fragment
        }
    }

    private var sid: String? = null
    /**
     * Set just before the request is sent and not cleared anywhere here. Each instance therefore
     * sends at most one request, unless loadData returned early because the user or sid was
     * missing.
     */
    private var loadData: Boolean = false
    private var info: SchoolInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i("devtag", "onCreateView")
        return inflater.inflate(R.layout.fragment_school_manager_school_info_layout, container, false)
    }

    /**
     * Visibility can change before or after the view exists. Loading here works either way,
     * because setupViewData ignores replies while there is no view.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser) {
            if(info == null) {
                if(!loadData) {
                    loadData()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if(userVisibleHint) {
            if(info == null) {
                if(!loadData) {
                    loadData()
                }
            }
        }
        // Redraws the stored data on every resume, which covers a view rebuilt after the reply
        // arrived. The stored body is drawn here even if its state was not ok, as long as its data
        // is present.
        if(info != null) {
            setupViewData(info)
        }
    }

    private fun loadData() {
        if(AppContext.loginUser == null) {
            return
        }
        if(sid.isNullOrEmpty()) {
            return
        }
        showProgress()
        loadData = true
        requestMap.put("mobile", AppContext.loginUser!!.mobile)
        requestMap.put("sid", sid!!)

        ApiClient.instance.getSchoolInfo(requestMap).enqueue(object: Callback<SchoolInfo> {
            override fun onResponse(call: Call<SchoolInfo>, response: Response<SchoolInfo>?) {
                dismissProgress()
                val rsp = response?.body()
                // Any body is kept, so the hooks won't request again. In this callback only the ok
                // branch draws it.
                info = rsp
                when(rsp?.state) {
                    "ok" -> {
                        setupViewData(rsp)
                    }
                    else -> {
                        if(rsp != null) {
                            ToastUtil.toast(rsp.info)
                        } else {
                            ToastUtil.toast(R.string.net_error_msg)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<SchoolInfo>, t: Throwable) {
                dismissProgress()
                ToastUtil.toast(R.string.net_error_msg)
            }
        })
        requestMap.remove("mobile")
        requestMap.remove("sid")
    }

    fun setupViewData(schoolInfo: SchoolInfo?) {
        if(schoolInfo == null) {
            return
        }
        if(schoolInfo.data == null) {
            return
        }
        // A reply can arrive while the fragment has no view. Returning here leaves the drawing to
        // the next onResume.
        if(view == null) {
            return
        }

        view!!.findViewById<SchoolInfoItemView>(R.id.school_info_name).setItemContent(schoolInfo.data.name)
        // Counts are shown as the number followed by a unit suffix, so 120 becomes "120人".
        view!!.findViewById<SchoolInfoItemView>(R.id.school_info_student_count).setItemContent("${schoolInfo.data.student}人")
        view!!.findViewById<SchoolInfoItemView>(R.id.school_info_teacher_count).setItemContent("${schoolInfo.data.teacher}人")
        view!!.findViewById<SchoolInfoItemView>(R.id.school_info_address).setItemContent(schoolInfo.data.address)
    }
}

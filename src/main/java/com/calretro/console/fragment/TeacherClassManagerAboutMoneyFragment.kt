/*
 * Loads one summary record for the class id passed in arguments and shows it as three labelled
 * text values and two tag lists of names. A request starts only when the fragment is visible, a
 * login user exists and the id is non-empty. It is triggered from either onResume or
 * setUserVisibleHint. The response is cached in moneyInfo, so later resumes rebind the views
 * without a new request.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.net.ApiClient
import com.calretro.app.response.ClassManagerAboutRegisterInfo
import com.calretro.app.response.ClassManagerAboutRegisterUserInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.extensions.ToastUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeacherClassManagerAboutMoneyFragment : BaseFragment() {

    /**
     * Holds the last response body, including bodies whose state is not "ok"; stays null if the
     * body was null or nothing has arrived yet.
     */
    private var moneyInfo: ClassManagerAboutRegisterInfo? = null
    private var cid: String? = null
    /**
     * Set when a request is sent and not cleared in this class, so together with moneyInfo it
     * stops either trigger from sending a second request.
     */
    private var loadData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            cid = getString("cid")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_class_manager_about_register_layou, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The same guard appears in setUserVisibleHint, because visibility can change before the
        // view exists, and a resume can happen while the fragment is hidden.
        if (userVisibleHint && moneyInfo == null && !loadData)
            loadData()
        // Rebinding on every resume gives a recreated view its content from the cache.
        moneyInfo?.let { setupViewData(it) }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && moneyInfo == null && !loadData)
            loadData()
    }

    private fun loadData() {
        // Returns before showProgress, so no spinner appears when the fragment is hidden or no one
        // is logged in.
        if (!userVisibleHint || AppContext.loginUser == null) return
        if (cid.isNullOrEmpty()) return
        showProgress()
        loadData = true
        requestMap.run {
            put("mobile", AppContext.loginUser!!.mobile)
            // The non-null assertion holds because the empty check above already returned on a
            // null id.
            put("cid", cid!!)
            ApiClient.instance.getClassManagerAboutMoneyInfo(this).enqueue(object : Callback<ClassManagerAboutRegisterInfo> {
                override fun onResponse(call: Call<ClassManagerAboutRegisterInfo>?, response: Response<ClassManagerAboutRegisterInfo>?) {
                    dismissProgress()
                    val info = response?.body()
                    moneyInfo = info
                    // A null body or state ends here without a toast; a state other than "ok" or
                    // "err" is ignored.
                    val state = info?.state ?: return
                    when(state) {
                        "ok" -> if (view != null) setupViewData(info)
                        "err" -> ToastUtil.toast(info.info)
                    }
                }

                override fun onFailure(call: Call<ClassManagerAboutRegisterInfo>?, t: Throwable?) {
                    dismissProgress()
                    ToastUtil.toast(R.string.net_error_msg)
                }

            })
            // Both keys are removed after enqueue so the shared requestMap does not carry them
            // into other requests.
            remove("mobile")
            remove("cid")
        }

    }


    private fun setupViewData(data: ClassManagerAboutRegisterInfo) {
        data.data.run {
            requireView().findViewById<TextView>(R.id.teacher_class_manager_about_register_do_num).text = String.format(Locale.CHINA, "已交纳学生：%s人", num1)
            // The doubled percent sign prints a literal "%" after the value, e.g. percent 80 shows
            // "80%".
            requireView().findViewById<TextView>(R.id.teacher_class_manager_about_register_do_rate).text = String.format(Locale.CHINA, "交纳率：%s%%", percent)
            requireView().findViewById<TextView>(R.id.teacher_class_manager_about_register_dont_num).text = String.format(Locale.CHINA, "未交纳：%s人", num2)
            requireView().findViewById<TagFlowLayout>(R.id
                    .teacher_class_manager_about_register_do_layout).adapter = object : TagAdapter<ClassManagerAboutRegisterUserInfo>(list1) {
                override fun getView(parent: FlowLayout?, position: Int, t: ClassManagerAboutRegisterUserInfo?): View {
                    val view: TextView = mInflater.inflate(R.layout.teacher_class_manger_dont_tag_view_layout, parent, false) as TextView
                    t?.run {
                        view.text = name
                    }
                    return view
                }
            }
            requireView().findViewById<TagFlowLayout>(R.id
                    .teacher_class_manager_about_register_dont_layout).adapter = object : TagAdapter<ClassManagerAboutRegisterUserInfo>(list2) {
                override fun getView(parent: FlowLayout?, position: Int, t: ClassManagerAboutRegisterUserInfo?): View {
                    val view: TextView = mInflater.inflate(R.layout.teacher_class_manger_dont_tag_view_layout, parent, false) as TextView
                    t?.run {
                        view.text = name
                    }
                    return view
                }
            }
        }

    }


    companion object {

        /**
         * Storing cid in arguments lets a recreated fragment read it again in onCreate; a null or
         * empty cid means loadData never sends a request.
         */
        fun getInstance(cid: String?): TeacherClassManagerAboutMoneyFragment {
            val fragment = TeacherClassManagerAboutMoneyFragment()
            fragment.arguments = Bundle().apply {
                putString("cid", cid)
            }
            return fragment
        }

    }

    /**
     * Created on first use inside a tag adapter, so it needs the fragment to be attached to an
     * activity at that time.
     */
    val mInflater by lazy {
        LayoutInflater.from(activity)
    }

}

/*
 * Shows a class's registration summary: how many users have registered, the registration rate, how
 * many have not, and two tag lists of names. `getInstance` puts `cid` in the arguments and
 * `onCreate` reads it back. The store is registered with the dispatcher while the view exists, and
 * this fragment listens to the store between `onResume` and `onStop`. One request goes out through
 * `appActionCreator` when the page is visible, resumed and still empty. The store then posts typed
 * `StoreChangedEvent`s, which become toasts, a progress dialog or filled-in views.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ClassManagerAboutRegisterInfo
import com.calretro.app.response.ClassManagerAboutRegisterUserInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.common.views.TeacherClassManagerTagView
import com.calretro.console.store.TeacherClassManagerAboutRegisterStore
import com.calretro.extensions.ToastUtil
import com.squareup.otto.Subscribe
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.util.Locale

class TeacherClassManagerAboutRegisterFragment : BaseFragment(){

    private var cid: String? = null
    private val store = TeacherClassManagerAboutRegisterStore.instance;

    private val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `cid` is null when there are no arguments or `getInstance` was given null; `loadData`
        // then sends nothing.
        cid = arguments?.getString("cid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Paired with `unRegister` in `onDestroyView`, so the store is attached to the dispatcher
        // once per created view.
        dispatcher.register(store)

        return inflater.inflate(R.layout.fragment_teacher_class_manager_about_register_layou,container,false)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent){
        when(event.type){
            "teacher_class_manager_about_register_action_request_message" -> ToastUtil.toast(event.msg)
            "teacher_class_manager_about_register_action_request_start" -> {
                // The dialog appears only on the first load; once `registerData` holds a response,
                // later requests run without it.
                if (registerData == null) showProgress()
            }
            "teacher_class_manager_about_register_action_request_finish" -> {
                dismissProgress()
            }
            "teacher_class_manager_about_register_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "teacher_class_manager_about_register_action_request_success" -> {
                // Caching the response makes `registerData` non-null, which stops
                // `setUserVisibleHint` and `onResume` from requesting again.
                registerData = store.data
                registerData?.data?.let {
                    // `view!!` relies on events arriving only while the view exists, which the
                    // `onResume`/`onStop` subscription window provides. The `%%` prints a literal
                    // percent sign.
                    view!!.findViewById<TextView>(R.id.teacher_class_manager_about_register_do_num).text = String.format(Locale.CHINA,"已注册：%s人",it.num1)
                    view!!.findViewById<TextView>(R.id.teacher_class_manager_about_register_do_rate).text = String.format(Locale.CHINA,"注册率：%s%%",it.percent)
                    view!!.findViewById<TextView>(R.id.teacher_class_manager_about_register_dont_num).text = String.format(Locale.CHINA,"未注册：%s人",it.num2)
                    // Each registered user is drawn by `TeacherClassManagerTagView` from the whole
                    // item; the unregistered list below shows only the name in a plain `TextView`.
                    view!!.findViewById<TagFlowLayout>(R.id.teacher_class_manager_about_register_do_layout).adapter = object : TagAdapter<ClassManagerAboutRegisterUserInfo>(it.list1){
                        override fun getView(parent: FlowLayout?, position: Int, t: ClassManagerAboutRegisterUserInfo?): View {
                            val tagView = TeacherClassManagerTagView(activity)
                            tagView.setData(t)
                            return tagView
                        }
                    }

                    view!!.findViewById<TagFlowLayout>(R.id.teacher_class_manager_about_register_dont_layout).adapter = object : TagAdapter<ClassManagerAboutRegisterUserInfo>(it.list2){
                        override fun getView(parent: FlowLayout?, position: Int, t: ClassManagerAboutRegisterUserInfo?): View {
                            val tagView = mInflater.inflate(R.layout.teacher_class_manger_dont_tag_view_layout,parent,false) as TextView
                            // A null item keeps whatever text the inflated layout already had.
                            if (t != null) {
                                tagView.text = t.name
                            }
                            return tagView
                        }
                    }
                }
            }
        }
    }

    private var registerData: ClassManagerAboutRegisterInfo? = null

    /**
     * Set when a request is sent and never cleared here, so each fragment instance sends at most
     * one request, even if that request fails.
     */
    private var loadData:Boolean = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // If this runs before `onCreate` has read `cid`, `loadData` returns without setting the
        // flag, so `onResume` can still make the request.
        if (isVisibleToUser && registerData == null && !loadData){
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
        // Covers a page that was already visible before it resumed, when `setUserVisibleHint` is
        // not called again.
        if (userVisibleHint && registerData == null && !loadData){
            loadData()
        }
    }

    private fun loadData(){
        val user = AppContext.loginUser
        user?.let {
            if (!cid.isNullOrEmpty()) {
                loadData = true
                // `mobile` and `cid` are added only for this call and removed right after, so
                // `requestMap` holds neither key once the request is dispatched.
                requestMap["mobile"] = user.mobile
                requestMap["cid"] = cid!!
                appActionCreator.getTeacherClassManagerAboutRegisterInfo(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("cid")
            }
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

    companion object {
        /**
         * `cid` may be null; the fragment then shows nothing and never loads.
         */
        fun getInstance(cid: String?): TeacherClassManagerAboutRegisterFragment {
            val fragment = TeacherClassManagerAboutRegisterFragment()
            val args = Bundle()
            args.putString("cid", cid)
            fragment.arguments = args
            return fragment
        }
    }

}

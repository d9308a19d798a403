/*
 * Shows a school's classes that are waiting to be published, filtered by whether their book setup
 * is done, and opens the right admin screen when a class's button is tapped. The school id comes
 * in through getInstance's arguments. loadData sends that id, the user's mobile number and the
 * current filter label to the action creator. Results come back as StoreChangedEvent objects from
 * the store. The store is registered with the dispatcher from onCreateView until onDestroy, but
 * this fragment only listens between onResume and onStop. Every resume auto-refreshes the list,
 * which reaches loadData through onRefresh.
 */
package com.calretro.console.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.VerticalSingleTopMarginDecoration
import com.calretro.console.adapter.AdminClassWaitPublishAdapter
import com.calretro.console.store.AdminClassWaitPublishStore
import com.calretro.console.ui.AdminPrepareClassBookActivity
import com.calretro.console.ui.AdminPublishStudentBookActivity
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

class AdminWaitPublishClassFragment : BaseFragment(), OnRefreshListener {
    private var schoolId: String? = null
    /**
     * Holds the label of the checked radio button. It is sent as the request type and also picks
     * the click target, so the button texts must equal these two literals for routing to work.
     */
    private var type = "未配好"
    private val store = AdminClassWaitPublishStore.instance
    private val adapter: AdminClassWaitPublishAdapter by lazy {
        AdminClassWaitPublishAdapter(activity!!, object :
                AdminClassWaitPublishAdapter.OnClassWaitButtonClickListener {
            override fun onClassWaitButtonClick(classId: String) {
                // The selected filter decides which screen handles the class
                type.let {
                    // If type matches neither literal, no branch runs and the tap does nothing.
                    when (it) {
                        "未配好" -> {
                            startActivity(Intent(activity!!, AdminPrepareClassBookActivity::class.java).apply {
                                putExtra("sid", schoolId)
                                putExtra("cid", classId)
                            })
                        }
                        "已配好" -> {
                            startActivity(Intent(activity!!, AdminPublishStudentBookActivity::class.java).apply {
                                putExtra("sid", schoolId)
                                putExtra("cid", classId)
                            })
                        }
                    }

                }
            }
        })
    }

    companion object {
        /**
         * Puts schoolId into the fragment arguments so onCreate can read it back, including when
         * the system recreates the fragment.
         */
        fun getInstance(schoolId: String?): AdminWaitPublishClassFragment {
            val fragment = AdminWaitPublishClassFragment()
            val bundle = Bundle()
            bundle.putString("schoolId", schoolId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        schoolId = arguments?.getString("schoolId")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        dispatcher.register(store)
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_admin_class_wait_publish_layout, container, false)
        view.findViewById<SmartRefreshLayout>(R.id.admin_class_wait_publish_refresh_layout).setEnableRefresh(true)
        view.findViewById<SmartRefreshLayout>(R.id.admin_class_wait_publish_refresh_layout).setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.admin_class_wait_publish_refresh_layout).setOnRefreshListener(this)
        view.findViewById<RecyclerView>(R.id.admin_class_wait_publish_recycle_view).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.admin_class_wait_publish_recycle_view).addItemDecoration(VerticalSingleTopMarginDecoration(view.resources.getDimensionPixelSize(R.dimen.margin_10dp), true))
        view.findViewById<RecyclerView>(R.id.admin_class_wait_publish_recycle_view).adapter = adapter
        // The default is checked before the listener is attached, so this first selection does not
        // call loadData. The first load comes from autoRefresh in onResume instead.
        view.findViewById<RadioGroup>(R.id.admin_class_wait_publish_group).check(R.id.admin_class_wait_publish_not_config)
        view.findViewById<RadioGroup>(R.id.admin_class_wait_publish_group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // The label text, not the view id, becomes the filter value that loadData sends.
                R.id.admin_class_wait_publish_not_config -> type = view.findViewById<RadioButton>(R.id.admin_class_wait_publish_not_config).text.toString()
                R.id.admin_class_wait_publish_is_config -> type = view.findViewById<RadioButton>(R.id.admin_class_wait_publish_is_config).text.toString()
            }
            // Each filter switch reloads the list straight away with the new type.
            loadData()
        }
        return view
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_class_wait_publish_action_request_start" -> showProgress()
            "admin_class_wait_publish_action_request_message" -> ToastUtil.toast(event.msg)
            "admin_class_wait_publish_action_request_success" -> {
                // If the response or its data is null, the adapter keeps its old rows. Otherwise
                // it gets the list together with the type that is current when the response
                // arrives.
                store.data?.data?.let {
                    adapter.setData(it.list, type)
                }
            }
            "admin_class_wait_publish_action_request_finish" -> {
                dismissProgress()
                // The finish event ends the progress dialog and the refresh animation started by a
                // pull or by autoRefresh. The safe call covers events that arrive after the view
                // is gone.
                view?.findViewById<SmartRefreshLayout>(R.id.admin_class_wait_publish_refresh_layout)?.finishRefresh()
            }
            "admin_class_wait_publish_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    fun loadData() {
        // Without a logged-in user or a non-empty schoolId, no request is sent.
        if (AppContext.loginUser != null && schoolId?.isNotEmpty() == true) {
            // These keys go into the shared requestMap only for this one call and are removed
            // right after it. This keeps them out of any later request built from the same map.
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = schoolId!!
            requestMap["type"] = type
            appActionCreator.getAdminClassWaitPublishList(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("type")
        }
    }

    override fun onResume() {
        super.onResume()
        // Listening starts here, matching unregister in onStop, so events reach only a visible
        // fragment.
        store.register(this)
        // The refresh triggers onRefresh, which calls loadData, so the list is reloaded on every
        // resume.
        view?.findViewById<SmartRefreshLayout>(R.id.admin_class_wait_publish_refresh_layout)?.autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
    }
}

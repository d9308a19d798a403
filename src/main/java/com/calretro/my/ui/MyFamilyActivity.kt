/*
 * Shows the logged-in user's family members in a pull-to-refresh list, and opens the screens to
 * add a child, add a parent or edit a member. Every resume starts a refresh, which sends the
 * user's mobile number through the action creator. MyFamilyStore then posts StoreChangedEvents,
 * which this activity receives only between onResume and onStop; they end the refresh and fill the
 * adapter. The store stays registered with the dispatcher from onCreate to onDestroy.
 */
package com.calretro.my.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.MyFamilyCountBean
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.VerticalItemDecoration
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.my.adapter.MyFamilyAdapter
import com.calretro.my.store.MyFamilyStore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.simple_refresh_load_more_recycle_view.*

class MyFamilyActivity : BaseToolBarActivity(), OnRefreshListener {

    // Shared store instance; onStoreChanged reads its latest response from here, because the event
    // does not carry the data.
    private val store = MyFamilyStore.instance

    private var myFamilyCount: MyFamilyCountBean? = null

    // Built lazily on first use in onCreate. The listener opens each follow-up screen, and an edit
    // opens VerifyActivity with pageType "edit" and the member's uid.
    private val adapter: MyFamilyAdapter by lazy {
        MyFamilyAdapter(this, object : MyFamilyAdapter.OnAddChildClickListener {
            override fun onAddChildClick() {
                startActivity(Intent(this@MyFamilyActivity, MyFamilyAddStudentActivity::class.java))
            }

            override fun onAddParentClick() {
                startActivity(Intent(this@MyFamilyActivity, MyFamilyAddParentActivity::class.java))
            }

            override fun onEditClick(uid: String) {
                val intent = Intent(this@MyFamilyActivity, VerifyActivity::class.java)
                intent.putExtra("pageType", "edit")
                intent.putExtra("uid", uid)
                startActivity(intent)
            }
        })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_refresh_load_more_recycle_view)
        setTitleString("我的家庭")

        simple_smart_refresh_layout.setEnableRefresh(true)
        // Only pull-to-refresh is used; setData replaces the whole list, so paging is turned off.
        simple_smart_refresh_layout.setEnableLoadMore(false)
        simple_smart_refresh_layout.setOnRefreshListener(this)

        simple_smart_recycle_view.layoutManager = LinearLayoutManager(this)
        simple_smart_recycle_view.addItemDecoration(VerticalItemDecoration(getDpDimension(R.dimen.common_margin), true))
        simple_smart_recycle_view.adapter = adapter

        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // The refresh spinner is stopped only by the finish event; success, message and error
        // events just update the content or show a toast.
        when (event.type) {
            "my_family_action_request_finish" -> {
                simple_smart_refresh_layout.finishRefresh()
            }
            "my_family_action_request_success" -> {
                val data = store.data?.data
                // A success with no data body leaves the current list and count unchanged.
                if (data != null) {
                    this.myFamilyCount = data.num
                    adapter.setData(data.list)
                }
            }
            "my_family_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "my_family_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            else -> {

            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    private fun loadData() {
        if (AppContext.loginUser != null){
            // requestMap outlives this call, so the key is removed right after the request to keep
            // it out of later requests; with no logged-in user, no request is made.
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
            appActionCreator.getMyFamily(requestMap)
            requestMap.remove("mobile")
        }
    }

    public override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onStop limits events to the visible period;
        // autoRefresh then fires onRefresh, so the list reloads each time the user returns to this
        // screen.
        store.register(this)
        simple_smart_refresh_layout.autoRefresh()
    }

    public override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Balances the dispatcher registration made in onCreate.
        dispatcher.unRegister(store)
    }

}

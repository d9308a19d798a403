/*
 * Shows the book distribution overview for one school: the class list, plus a button that opens
 * distribution to staff. The school id comes in the "sid" extra. Data moves in a loop: onResume
 * asks appActionCreator for the info, the store (hooked to dispatcher in onCreate) answers with
 * StoreChangedEvent, and onStoreChanged updates the views. The activity listens to the store only
 * from onResume to onStop. Tapping a class row opens the class screen with "sid" and the row's
 * "cid".
 */
package com.calretro.console.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.VerticalShadowItemDecoration
import com.calretro.console.adapter.AdminScanDistributeBookAdapter
import com.calretro.console.store.AdminScanDistributeBookStore
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.ToastUtil
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_admin_scan_distribute_book_layout.*

import java.util.Locale

class AdminScanDistributeBookActivity : BaseToolBarActivity(), View.OnClickListener {

    /**
     * The store is a shared singleton, so its data can still hold the last response from an
     * earlier visit to this screen.
     */
    private val store = AdminScanDistributeBookStore.instance
    private var sid: String? = null

    /**
     * Lazy, so the adapter and its click listener are made when onCreate first sets the recycler's
     * adapter.
     */
    private val adapter by lazy {
        AdminScanDistributeBookAdapter(this, object : AdminScanDistributeBookAdapter.OnAdminScanDistributeToClassClickListener {
            override fun onDistributeToClassClicked(classId: String) {
                val intent = Intent(this@AdminScanDistributeBookActivity, AdminScanDistributeBookToClassActivity::class.java)
                // sid is read when the row is clicked, so it is the value onCreate took from the
                // extras.
                intent.putExtra("sid", sid)
                intent.putExtra("cid", classId)
                startActivity(intent)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_scan_distribute_book_layout)
        setTitleString("发书管理")

        val bundle = intent.extras
        sid = bundle?.getString("sid")

        admin_scan_distribute_book_recycle_view.layoutManager = LinearLayoutManager(this)
        admin_scan_distribute_book_recycle_view.addItemDecoration(VerticalShadowItemDecoration(getDpDimension(R.dimen.margin_10dp), getDpDimension(R.dimen.recycle_view_shadow_top_margin)))
        admin_scan_distribute_book_recycle_view.adapter = adapter

        admin_scan_distribute_book_for_person_button.setOnClickListener(this@AdminScanDistributeBookActivity)

        // The store is hooked to dispatcher once for the activity's life; onDestroy unhooks it.
        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Event types other than these five strings are ignored.
        when (event.type) {
            "admin_scan_distribute_book_action_request_start" -> {
                showProgress()
            }
            "admin_scan_distribute_book_action_request_finish" -> {
                dismissProgress()
            }
            "admin_scan_distribute_book_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "admin_scan_distribute_book_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "admin_scan_distribute_book_action_request_success" -> {
                // Nothing is updated if the response or its data is null.
                store.data?.data?.let { infoData ->
                    //如果为空显示空数据view
                    if (infoData.list.isNullOrEmpty()) {
                        admin_scan_distribute_book_empty_view.visibility = View.VISIBLE
                        empty_data_hint.text = "暂无需要发的书籍哦~"
                    } else {//设置显示适配器
                        admin_scan_distribute_book_empty_view.visibility = View.GONE
                        // The adapter gets the list only when it is non-empty.
                        adapter.setData(infoData.list)
                    }
                    // The count is formatted with %s, so man is shown as text; if man is 12,
                    // "(12本)" appears in the button label.
                    admin_scan_distribute_book_for_person_button.text = String.format(Locale.CHINA, "发给教职员工(%s本)", infoData.man)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.admin_scan_distribute_book_for_person_button -> {
                val intent = Intent(this, AdminScanDistributeBookToPersonalActivity::class.java)
                // The staff screen gets the same school id under the key "schoolId", not "sid".
                intent.putExtra("schoolId", sid)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Listening starts before the request goes out, so its events reach onStoreChanged.
        store.register(this)
        // With no logged-in user, or a null or empty sid, the return leaves onResume and no
        // request is sent.
        AppContext.loginUser?.let {
            if (sid.isNullOrEmpty()) {
                return
            }
            // The empty view is hidden while the request runs; a success with an empty list shows
            // it again.
            admin_scan_distribute_book_empty_view.visibility = View.GONE
            requestMap.put("mobile", it.mobile)
            requestMap.put("sid", sid!!)
            appActionCreator.getAdminScanDistributeBookInfo(requestMap)
            // The two keys are removed after the call, so later requests built with requestMap
            // don't carry them.
            requestMap.remove("mobile")
            requestMap.remove("sid")
        }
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

/*
 * Collects extra parent entries for a verification flow and submits them. onCreate reads the
 * verification data, an optional verify type and a family count from the intent, then adds one
 * parent item view. The add button appends more items, and each item's delete callback removes it
 * and renumbers the rest. Submitting gathers the data from every item, attaches it to the data
 * body and sends one of two requests, chosen by whether the verify type is null or empty. Store
 * events drive the progress dialog, toasts and navigation to the next screen.
 */
package com.calretro.my.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.MyFamilyCountBean
import com.calretro.app.response.VerifyDataBody
import com.calretro.app.response.VerifyParentBody
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.views.VerifyParentItemView
import com.calretro.extensions.ToastUtil
import com.calretro.my.store.VerifyStore
import com.squareup.otto.Subscribe

class VerifyStepThreeActivity:BaseToolBarActivity(),View.OnClickListener {

    private val verifyStore = VerifyStore.instance

    private var data:VerifyDataBody? = null
    private var myFamilyCount:MyFamilyCountBean? = null
    /**
     * Numbering offset for parent items: stays 1 unless the intent carries a count, and items are
     * numbered from standCount + 1.
     */
    private var standCount = 1
    //VerifyType
    private var pageType: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_step_three_layout)
        setTitleString("其它家长信息")
        data = intent?.getParcelableExtra("data")
        pageType = intent?.getStringExtra("verifyType")
        myFamilyCount = intent?.getParcelableExtra("count")
        myFamilyCount?.run {
            // With a parent count of 2, the first added item is numbered 3.
            standCount = this.parent.toInt()
        }
        var addBtn = findViewById<TextView>(R.id.verify_step_three_add_parent_button)
        addBtn.setOnClickListener(this)
        findViewById<TextView>(R.id.verify_step_three_button).setOnClickListener(this)
        addParentView()
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "verify_data_action_request_start" -> {
                showProgress()
            }
            "verify_data_action_request_finish" -> {
                dismissProgress()
            }
            "verify_step_action_request_success",
            "verify_step_success_action" -> {
                // A null or empty verify type means the new-verification path, which continues to
                // step four with the same data; any other type goes to the family screen.
                if (pageType.isNullOrEmpty()) {
                    var intent = Intent(this, VerifyStepFourActivity::class.java)
                    intent.putExtra("data", data)
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, MyFamilyActivity::class.java))
                }
            }
            "verify_data_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "verify_data_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.verify_step_three_add_parent_button-> {
                addParentView()
            }
            R.id.verify_step_three_button->{
                var verifyParents: MutableList<VerifyParentBody> = mutableListOf()
                // Every child of the layout is cast to VerifyParentItemView; items whose data
                // comes back null are skipped, so the list can be shorter than the child count.
                for (i in 0 until findViewById<LinearLayout>(R.id.verify_step_three_parent_layout).childCount) {
                    var itemView = findViewById<LinearLayout>(R.id.verify_step_three_parent_layout).getChildAt(i) as VerifyParentItemView
                    itemView.getParentViewData()?.run {
                        verifyParents.add(this)
                    }
                }
                if (pageType.isNullOrEmpty()) {
                    data?.run {
                        this.parent = verifyParents
                        // parent and deposit are set before serialization, so the JSON sent under
                        // "data" includes them.
                        this.deposit = "no"
                        // requestMap outlives this click, so the keys added here are removed after
                        // the request is sent, keeping them out of later requests that reuse the
                        // same map.
                        requestMap.put("step", "3")
                        requestMap.put("money", "")
                        requestMap.put("openid", "--")
                        requestMap.put("data", Gson().toJson(data))
                        appActionCreator.verifyNew(requestMap)

                        requestMap.remove("step")
                        requestMap.remove("money")
                        requestMap.remove("data")
                        requestMap.remove("openid")
                    }
                }else {
                    data?.run {
                        this.parent = verifyParents
                        requestMap.put("step", "3")
                        // The double-bang throws if no user is logged in when this path runs.
                        requestMap.put("mobile", AppContext.loginUser!!.mobile)
                        requestMap.put("data", Gson().toJson(data))
                        appActionCreator.verifyAdd(requestMap)

                        // Same cleanup as the other path, limited to the three keys added here.
                        requestMap.remove("step")
                        requestMap.remove("mobile")
                        requestMap.remove("data")
                    }
                }
            }
        }
    }

    private fun addParentView() {
        var itemView = VerifyParentItemView(this, object : VerifyParentItemView.OnVerifyParentDeleteClickListener {

            override fun onDelete(view: VerifyParentItemView) {
                // The view is removed first, so the renumbering loop below sees only the remaining
                // items.
                findViewById<LinearLayout>(R.id.verify_step_three_parent_layout).removeView(view)
                // Renumber the remaining parent items after the removal
                for (i in 0 until findViewById<LinearLayout>(R.id.verify_step_three_parent_layout).childCount) {
                    var itemView = findViewById<LinearLayout>(R.id.verify_step_three_parent_layout).getChildAt(i) as VerifyParentItemView
                    // With standCount 1 and items numbered 2, 3 and 4, deleting the first leaves
                    // the other two renumbered 2 and 3.
                    itemView.setParentViewIndex(standCount + i + 1)
                }
            }
        })
        // The number is computed before addView, so with standCount 1 and one existing item the
        // new one is numbered 3.
        itemView.setParentViewIndex(standCount + findViewById<LinearLayout>(R.id.verify_step_three_parent_layout).childCount + 1)
        findViewById<LinearLayout>(R.id.verify_step_three_parent_layout).addView(itemView)
    }

    override fun onResume() {
        super.onResume()
        // Store events reach onStoreChanged only while registered, which runs from each resume
        // until the next stop.
        verifyStore.register(this)
    }
    override fun onStop() {
        super.onStop()
        verifyStore.unregister(this)
    }
}

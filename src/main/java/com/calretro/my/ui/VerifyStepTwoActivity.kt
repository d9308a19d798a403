/*
 * Collects details for extra children as a growing list of editable item views, then sends them as
 * step two of a verification flow and opens step three when the store reports success. Each picker
 * click on an item records that item and a level from 1 to 6, then requests a school list. The
 * store's success event opens a chooser dialog, and the chosen name is written back into that
 * item. An empty "verifyType" extra sends the body through verifyNew; otherwise it goes through
 * verifyAdd with the logged-in user's mobile. Store events reach this activity only while it is
 * registered, from onResume until onStop.
 */
package com.calretro.my.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CategoryBean
import com.calretro.app.response.ChargeItemBean
import com.calretro.app.response.ChargeNoteBean
import com.calretro.app.response.MyFamilyCountBean
import com.calretro.app.response.VerifyChildBody
import com.calretro.app.response.VerifyDataBody
import com.calretro.app.response.VerifyParentBody
import com.calretro.app.response.VerifyStudentBody
import com.calretro.app.response.VerifyUserBody
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.views.VerifyChildItemView
import com.calretro.extensions.ToastUtil
import com.calretro.my.store.VerifyStore
import com.squareup.otto.Subscribe

class VerifyStepTwoActivity : BaseToolBarActivity(), View.OnClickListener {

    /**
     * Item view that last opened a picker. The dialog callback writes the chosen value into it, so
     * it must be set before the store's list response arrives.
     */
    private var itemChildView: VerifyChildItemView? = null

    private val verifyStore: VerifyStore = VerifyStore.instance

    /**
     * Picker level of the pending request, from 1 (province) to 6 (class). It is sent as "step",
     * picks the dialog title and chooses which setter gets the chosen name.
     */
    private var step = 1
    private var myFamilyCount: MyFamilyCountBean? = null
    private var data: VerifyDataBody? = null
    private var pageType: String? = ""
    /**
     * Children already on record, taken from the "count" extra. New items are numbered after them,
     * so with 2 on record the first added item shows 3.
     */
    private var standChildCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_step_two_layout)
        setTitleString("其它孩子信息")
        myFamilyCount = intent?.getParcelableExtra<MyFamilyCountBean>("count")
        pageType = intent?.getStringExtra("verifyType")
        data = intent?.getParcelableExtra<VerifyDataBody>("data")
        // With a verifyType but no "data" extra, an empty body is built so the submit path has
        // something to fill. Without a verifyType, a missing body stays null and submit does
        // nothing.
        if (!pageType.isNullOrEmpty() && data == null) {
            val user = VerifyUserBody("", "", "")
            val stu = VerifyStudentBody("", "", "")
            val child = arrayListOf<VerifyChildBody>()
            val parent = arrayListOf<VerifyParentBody>()
            val notes = arrayListOf<ChargeNoteBean>()
            val items = arrayListOf<ChargeItemBean>()
            data = VerifyDataBody("", user, stu, child, parent, notes, items)
        }
        if (myFamilyCount != null) {
            standChildCount = myFamilyCount!!.child.toInt()
        }
        findViewById<TextView>(R.id.verify_step_two_add_child_button).setOnClickListener(this)
        findViewById<TextView>(R.id.verify_step_two_button).setOnClickListener(this)
        // One empty item is shown from the start.
        addView()
        dispatcher.register(verifyStore)
    }

    @Subscribe fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "verify_step_action_request_success", "verify_step_success_action" -> {
                val intent = Intent(this, VerifyStepThreeActivity::class.java)
                intent.putExtra("data", data)
                intent.putExtra("count", myFamilyCount)
                intent.putExtra("verifyType", pageType)
                startActivity(intent)
            }
            "verify_data_action_request_success" -> {
                // The list is read from the store's own data, not from the event. No dialog
                // appears if the data or its list is null.
                verifyStore.data?.data?.let {
                    showSelectDialog(it.list)
                }
            }
            "verify_data_action_request_start" -> showProgress()
            "verify_data_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "verify_data_action_request_message" -> ToastUtil.toast(event.msg)
            "verify_data_action_request_finish" -> dismissProgress()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.verify_step_two_add_child_button -> addView()
            R.id.verify_step_two_button -> {
                var i = 0
                // Builds one body per item in layout order. Items whose getChildViewData returns
                // null are left out.
                var n = findViewById<LinearLayout>(R.id.verify_step_two_child_layout).childCount
                val child = arrayListOf<VerifyChildBody>()
                while (i < n) {
                    val item = findViewById<LinearLayout>(R.id.verify_step_two_child_layout).getChildAt(i) as VerifyChildItemView
                    item.getChildViewData()?.let { child.add(it) }
                    i++
                }

                if (pageType.isNullOrEmpty()) {
                    if (data != null) {
                        data!!.child = child
                        // These keys go on the shared requestMap only for this call and are
                        // removed right after, so later requests that reuse the map don't carry
                        // them.
                        requestMap["step"] = "2"
                        requestMap["money"] = ""
                        requestMap["data"] = Gson().toJson(data)
                        appActionCreator.verifyNew(requestMap)
                        requestMap.remove("step")
                        requestMap.remove("money")
                        requestMap.remove("data")
                    }
                } else {
                    if (data != null) {
                        data!!.child = child
                        requestMap["step"] = "2"
                        // loginUser is force-unwrapped, so this path needs a logged-in user.
                        requestMap["mobile"] = AppContext.loginUser!!.mobile
                        requestMap["data"] = Gson().toJson(data)
                        appActionCreator.verifyAdd(requestMap)
                        requestMap.remove("step")
                        requestMap.remove("mobile")
                        requestMap.remove("data")
                    }
                }
            }
        }
    }

    private fun addView() {
        // The count is read before adding. With 1 child on record and no items yet, the new item
        // is numbered 1 + 0 + 1 = 2.
        val count = findViewById<LinearLayout>(R.id.verify_step_two_child_layout).childCount
        val itemChildView = VerifyChildItemView(this, object : VerifyChildItemView.OnVerifyChildItemDeleteListener {
            override fun onDeleteClick(view: VerifyChildItemView) {
                findViewById<LinearLayout>(R.id.verify_step_two_child_layout).removeView(view)
                // Renumber the remaining items after the children already on record
                var j = 0
                var size = findViewById<LinearLayout>(R.id.verify_step_two_child_layout).childCount
                while (j < size) {
                    val v = findViewById<LinearLayout>(R.id.verify_step_two_child_layout).getChildAt(j) as VerifyChildItemView
                    // With 1 child on record, the remaining items become 2, 3, … in layout order,
                    // which closes the gap left by the removed one.
                    v.setChildViewIndex(j + standChildCount + 1)
                    j++
                }
            }

            // Each picker callback stores the item and its level before requesting. Province sends
            // an empty value, and the deeper levels send the value the item supplies.
            override fun onProvinceClick(view: VerifyChildItemView) {
                this@VerifyStepTwoActivity.itemChildView = view
                step = 1
                getData("")
            }

            override fun onCityClick(view: VerifyChildItemView, requestValue: String) {
                this@VerifyStepTwoActivity.itemChildView = view
                step = 2
                getData(requestValue)
            }

            override fun onCountyClick(view: VerifyChildItemView, requestValue: String) {
                this@VerifyStepTwoActivity.itemChildView = view
                step = 3
                getData(requestValue)
            }

            override fun onSchoolClick(view: VerifyChildItemView, requestValue: String) {
                this@VerifyStepTwoActivity.itemChildView = view
                step = 4
                getData(requestValue)
            }

            override fun onGradeClick(view: VerifyChildItemView, requestValue: String) {
                this@VerifyStepTwoActivity.itemChildView = view
                step = 5
                getData(requestValue)
            }

            override fun onClassClick(view: VerifyChildItemView, requestValue: String) {
                this@VerifyStepTwoActivity.itemChildView = view
                step = 6
                getData(requestValue)
            }
        })
        itemChildView.setChildViewIndex(count + standChildCount + 1)
        findViewById<LinearLayout>(R.id.verify_step_two_child_layout).addView(itemChildView)
    }

    private fun getData(id: String) {
        // "step" and "value" stay on the shared map only for this request.
        requestMap["step"] = step.toString()
        requestMap["value"] = id
        appActionCreator.getSchoolList(requestMap)
        requestMap.remove("step")
        requestMap.remove("value")
    }

    private fun showSelectDialog(data: List<CategoryBean>?) {
        // A missing or empty list shows no dialog, and the pending pick is left as it was.
        if (data == null || data.isEmpty()) {
            return
        }
        // Names are copied into an array for setItems. A clicked index i points to the same
        // position in data.
        val dataStr = Array(data.size, {
            data[it].name
        })
        val typeName = when (step) {
            1 -> "选择省"
            2 -> "选择市"
            3 -> "选择区/县"
            4 -> "选择学校"
            5 -> "选择年级"
            6 -> "选择班级"
            else -> ""
        }
        val dialog = AlertDialog.Builder(this@VerifyStepTwoActivity).setTitle(typeName)
                .setItems(dataStr, { di: DialogInterface?, i: Int ->
                    if (!isFinishing) di!!.dismiss()
                    // step is read when an entry is clicked, not when the dialog opened. Only the
                    // class level also passes the entry's id.
                    when (step) {
                        1 -> itemChildView!!.setProvince(dataStr[i])
                        2 -> itemChildView!!.setCity(dataStr[i])
                        3 -> itemChildView!!.setCounty(dataStr[i])
                        4 -> itemChildView!!.setSchool(dataStr[i])
                        5 -> itemChildView!!.setGrade(dataStr[i])
                        6 -> itemChildView!!.setClass(dataStr[i], data[i].id)
                    }
                }).create()
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing) dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onStop means this activity takes store events only
        // from onResume until onStop.
        verifyStore.register(this)
    }

    override fun onStop() {
        super.onStop()
        verifyStore.unregister(this)
    }
}

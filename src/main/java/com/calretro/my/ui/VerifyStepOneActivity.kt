/*
 * Runs the first step of a verification form, in which the user picks a chain of choices
 * (province, city, county, school, grade, class) and the parent relation, then enters names and
 * gender. Tapping a selector sets `step` and calls `getData`, which sends that step and the
 * comma-joined earlier choices through `appActionCreator`. The store answers with a
 * `StoreChangedEvent`, and its list opens a dialog that is read by the current `step`. Picking an
 * entry fills that level and clears every level below it. `submit` builds a `VerifyDataBody` and
 * sends it as JSON; a success event adds `note` and `recharge` to it and opens
 * `VerifyStepTwoActivity`.
 */
package com.calretro.my.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import com.google.gson.Gson
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CategoryBean
import com.calretro.app.response.VerifyDataBody
import com.calretro.app.response.VerifyStudentBody
import com.calretro.app.response.VerifyUserBody
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.views.VerifyInputView
import com.calretro.common.views.VerifySelectView
import com.calretro.extensions.ToastUtil
import com.calretro.my.store.VerifyStore
import com.squareup.otto.Subscribe

/**
 * Implements `View.OnClickListener` itself, so one `onClick` serves every selector and the submit
 * button by view id.
 */
class VerifyStepOneActivity : BaseToolBarActivity(),View.OnClickListener{

    /**
     * Two results from this store are read here: `data` holds the option list for a dialog, and
     * `verifyData` holds the step-one result.
     */
    private val verifyStore : VerifyStore = VerifyStore.instance
    /**
     * 认证第一步dialog设置的步骤，显示
     * 省（市，县）
     * 学校名称
     * 年级列表
     * 班级列表
     */
    private var step = 1
    /**
     * An empty string means "not chosen yet"; the click guards and `submit` test exactly that.
     */
    private var province = ""
    private var city = ""
    private var county = ""
    private var school = ""
    private var grade = ""
    private var gradeClass = ""
    /**
     * Holds the id of the chosen class entry; `submit` requires and sends this id, not the class
     * name.
     */
    private var gradeClassId = ""
    private var schoolId = ""
    /**
     * Matches the boy radio button checked in `onCreate`; `submit` overwrites it from the radio
     * group.
     */
    private var gender = "男"
    private var parentIdentity = ""

    /**
     * Null until `submit` runs, so the `?.` writes in `onStoreChanged` do nothing before a submit.
     */
    private var requestBody : VerifyDataBody? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_step_one_layout)
        setTitleString("填写信息")

        findViewById<VerifySelectView>(R.id.verify_person_province_selector).setOnClickListener(this)
        findViewById<VerifySelectView>(R.id.verify_person_city_selector).setOnClickListener(this)
        findViewById<VerifySelectView>(R.id.verify_person_county_selector).setOnClickListener(this)
        findViewById<VerifySelectView>(R.id.verify_person_school_selector).setOnClickListener(this)
        findViewById<VerifySelectView>(R.id.verify_person_grade_selector).setOnClickListener(this)
        findViewById<VerifySelectView>(R.id.verify_person_class_selector).setOnClickListener(this)
        findViewById<VerifySelectView>(R.id.verify_person_parent_relation_selector).setOnClickListener(this)

        // The phone row shows the logged-in user's mobile and has no select icon; `!!` throws if
        // there is no logged-in user.
        findViewById<VerifySelectView>(R.id.verify_person_phone_selector).hideSelectIcon()
        findViewById<VerifySelectView>(R.id.verify_person_phone_selector).setSelect(AppContext.loginUser!!.mobile)

        findViewById<RadioGroup>(R.id.verify_person_gender_selector).check(R.id.verify_person_gender_boy)

        findViewById<TextView>(R.id.verify_person_step_one_button).setOnClickListener(this)

        // Registered for the activity's whole life and paired with the unregister in `onDestroy`.
        dispatcher.register(verifyStore)
    }

    @Subscribe
    fun onStoreChanged(changedEvent : StoreChangedEvent){
        when(changedEvent.type){
            "verify_data_action_request_start"->showProgress()
            "verify_data_action_request_finish"->dismissProgress()
            "verify_data_action_request_success"->{
                // The dialog opened here reads `step` to decide which level the chosen entry
                // fills.
                verifyStore.data?.data?.let {
                    showSelectDialog(it.list)
                }
            }
            "verify_data_action_request_error"->ToastUtil.toast(R.string.net_error_msg)
            "verify_data_action_request_message"->ToastUtil.toast(changedEvent.msg)

            "verify_step_success_action",
            "verify_step_action_request_success"->{
                // Both success types lead here. It goes on only when the result carries `data`,
                // and copies its `note` and `recharge` into the body built by `submit` before
                // passing it on as the extra "data".
                verifyStore.verifyData?.let {
                    if (it.data != null){
                        requestBody?.note = it.data!!.note
                        requestBody?.recharge = it.data!!.recharge
                        val intent = Intent(this, VerifyStepTwoActivity::class.java)
                        intent.putExtra("data", requestBody)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Each level past province first checks that its parent level is chosen. For example, tapping
     * class while `grade` is "" shows a toast and sends no request.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.verify_person_province_selector->{
                step = 1
                getData()
            }

            R.id.verify_person_city_selector->{
                if (province.isEmpty()){
                    ToastUtil.toast("请先选择省份")
                    return
                }
                step =2
                getData()
            }

            R.id.verify_person_county_selector->{
                if (city.isEmpty()){
                    ToastUtil.toast("请先选择市")
                    return
                }
                step  =3
                getData()
            }

            R.id.verify_person_school_selector->{
                if (county.isEmpty()){
                    ToastUtil.toast("请先选择区/县")
                    return
                }
                step = 4
                getData()
            }

            R.id.verify_person_grade_selector->{
                if (school.isEmpty()){
                    ToastUtil.toast("请先选择学校")
                    return
                }
                step = 5
                getData()
            }

            R.id.verify_person_class_selector->{
                if (grade.isEmpty()){
                    ToastUtil.toast("请先选择年级")
                    return
                }
                step = 6
                getData()
            }

            R.id.verify_person_parent_relation_selector->showRelationshipDialog()

            R.id.verify_person_step_one_button->submit()
        }
    }

    private fun getData(){
        // `value` is the path of earlier choices. At step 4 with province "A", city "B" and county
        // "C", it is "A,B,C"; at step 1 it is "".
        requestMap["step"] = step.toString()
        when(step){
            1-> requestMap["value"] = ""
            2-> requestMap["value"] = province
            3-> requestMap["value"] =  "$province,$city"
            4-> requestMap["value"] =  "$province,$city,$county"
            5-> requestMap["value"] =  "$province,$city,$county,$school"
            6-> requestMap["value"] =  "$province,$city,$county,$school,$grade"
        }
        appActionCreator.getSchoolList(requestMap)
        // Both keys are removed after the call, so later requests built from `requestMap` do not
        // carry them.
        requestMap.remove("step")
        requestMap.remove("value")
    }

    private fun showSelectDialog(list: List<CategoryBean>?){
        // A null or empty list opens no dialog and leaves every choice as it was.
        if (list == null || list.isEmpty()){
            return
        }

        // Names are kept in list order, so the dialog's `which` index points at the same entry in
        // both `options` and `list`.
        val options : Array<String> = Array(list.size){
            list[it].name
        }

        var dialogTitle = ""

        when(step){
            1->dialogTitle = "选择省"
            2->dialogTitle = "选择市"
            3->dialogTitle = "选择区/县"
            4->dialogTitle = "选择学校"
            5->dialogTitle = "选择年级"
            6->dialogTitle = "选择班级"
        }

        val alertDialog = AlertDialog.Builder(this)
            .setTitle(dialogTitle)
            .setItems(options) { dialog, which ->

                if (!isFinishing){
                    dialog.dismiss()
                }

                // A choice at one level resets every lower level to "" and clears its view, so no
                // lower choice can outlive a change above it. Step 1 clears five levels, and step
                // 6 clears none.
                when(step){
                    1-> {
                        province = options[which]
                        findViewById<VerifySelectView>(R.id.verify_person_province_selector).setSelect(province)

                        city = ""
                        findViewById<VerifySelectView>(R.id.verify_person_city_selector).setSelect(city)

                        county = ""
                        findViewById<VerifySelectView>(R.id.verify_person_county_selector).setSelect(county)

                        school = ""
                        findViewById<VerifySelectView>(R.id.verify_person_school_selector).setSelect(school)

                        grade = ""
                        findViewById<VerifySelectView>(R.id.verify_person_grade_selector).setSelect(grade)

                        gradeClass = ""
                        gradeClassId = ""
                        findViewById<VerifySelectView>(R.id.verify_person_class_selector).setSelect(gradeClass)
                    }
                    2->{
                        city = options[which]
                        findViewById<VerifySelectView>(R.id.verify_person_city_selector).setSelect(city)

                        county = ""
                        findViewById<VerifySelectView>(R.id.verify_person_county_selector).setSelect(county)

                        school = ""
                        findViewById<VerifySelectView>(R.id.verify_person_school_selector).setSelect(school)

                        grade = ""
                        findViewById<VerifySelectView>(R.id.verify_person_grade_selector).setSelect(grade)

                        gradeClass = ""
                        gradeClassId = ""
                        findViewById<VerifySelectView>(R.id.verify_person_class_selector).setSelect(gradeClass)
                    }

                    3->{
                        county = options[which]
                        findViewById<VerifySelectView>(R.id.verify_person_county_selector).setSelect(county)

                        school = ""
                        findViewById<VerifySelectView>(R.id.verify_person_school_selector).setSelect(school)

                        grade = ""
                        findViewById<VerifySelectView>(R.id.verify_person_grade_selector).setSelect(grade)

                        gradeClass = ""
                        gradeClassId = ""
                        findViewById<VerifySelectView>(R.id.verify_person_class_selector).setSelect(gradeClass)
                    }

                    4->{
                        school = options[which]

                        // Taken from the same index as the name.
                        schoolId = list[which].id

                        findViewById<VerifySelectView>(R.id.verify_person_school_selector).setSelect(school)

                        grade = ""
                        findViewById<VerifySelectView>(R.id.verify_person_grade_selector).setSelect(grade)

                        gradeClass = ""
                        gradeClassId = ""
                        findViewById<VerifySelectView>(R.id.verify_person_class_selector).setSelect(gradeClass)
                    }

                    5->{
                        grade = options[which]
                        findViewById<VerifySelectView>(R.id.verify_person_grade_selector).setSelect(grade)

                        gradeClass = ""
                        gradeClassId = ""
                        findViewById<VerifySelectView>(R.id.verify_person_class_selector).setSelect(gradeClass)
                    }

                    6->{
                        gradeClass = options[which]
                        // Setting this id is what lets `submit` pass its class check.
                        gradeClassId = list[which].id
                        findViewById<VerifySelectView>(R.id.verify_person_class_selector).setSelect(gradeClass)
                    }

                }
            }
            .create()

        // The dialog is not shown over an activity that is already finishing.
        if (!isFinishing){
            alertDialog.show()
        }
    }

    private fun showRelationshipDialog(){
        // The chosen text is stored in `parentIdentity` exactly as shown.
        val options : Array<String> = arrayOf("爸爸","妈妈","爷爷","奶奶","外公","外婆","其他关系")
        val alertDialog = AlertDialog.Builder(this)
            .setTitle("选择与学生的关系")
            .setItems(options) { dialog, which ->

                if (!isFinishing){
                    dialog.dismiss()
                }

                parentIdentity = options[which]
                findViewById<VerifySelectView>(R.id.verify_person_parent_relation_selector).setSelect(parentIdentity)
            }
            .create()

        if (!isFinishing){
            alertDialog.show()
        }
    }

    private fun submit(){

        if (province.isEmpty()){
            ToastUtil.toast("请先选择省份")
            return
        }

        if (city.isEmpty()){
            ToastUtil.toast("请先选择市")
            return
        }

        if (county.isEmpty()){
            ToastUtil.toast("请先选择区/县")
            return
        }

        if (gradeClassId.isEmpty()){
            ToastUtil.toast("请选择孩子所在班级信息")
            return
        }

        if (parentIdentity.isEmpty()){
            ToastUtil.toast("请选择与孩子的关系")
            return
        }

        // If neither radio button is checked, `gender` keeps its previous value.
        when(findViewById<RadioGroup>(R.id.verify_person_gender_selector).checkedRadioButtonId){
            R.id.verify_person_gender_boy->gender = "男"

            R.id.verify_person_gender_girl->gender = "女"
        }

        val studentNickName = findViewById<VerifyInputView>(R.id.verify_person_name_input).getInput()
        // Only emptiness is checked; the text is used as returned.
        if (studentNickName.isEmpty()){
            ToastUtil.toast("请填写孩子姓名")
            return
        }

        val nickName = findViewById<VerifyInputView>(R.id.verify_person_parent_input).getInput()
        if (nickName.isEmpty()){
            ToastUtil.toast("请填写学长姓名")
            return
        }

        // The contact mobile comes from the logged-in user. The first string and the four lists
        // are left empty at this step.
        requestBody = VerifyDataBody("",
            VerifyUserBody(AppContext.loginUser!!.mobile,nickName,parentIdentity),
            VerifyStudentBody(gradeClassId,studentNickName,gender),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf()
        )

        // Sent as step "1" with an empty `money` and the body as Gson JSON; the three keys are
        // removed after the call, as in `getData`.
        requestMap["step"] = "1"
        requestMap["money"] = ""
        requestMap["data"] = Gson().toJson(requestBody)

        // The reply arrives in `onStoreChanged` as "verify_step_action_request_success" or
        // "verify_step_success_action".
        appActionCreator.verifyNew(requestMap)

        requestMap.remove("step")
        requestMap.remove("money")
        requestMap.remove("data")
    }

    override fun onResume() {
        super.onResume()

        // Registers each time the activity resumes and unregisters in `onStop`, so events sent
        // while it is stopped are not received.
        verifyStore.register(this)
    }

    override fun onStop() {
        super.onStop()

        verifyStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregisters from `dispatcher`, closing the registration made in `onCreate`.
        dispatcher.unRegister(verifyStore)
    }
}

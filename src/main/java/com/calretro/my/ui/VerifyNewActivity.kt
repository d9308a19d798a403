/*
 * Runs a verification form in which the user enters a student name, picks the student's class
 * through a cascading picker (county, school, grade, class), and enters a parent name and
 * relationship. A tap calls getData, which puts step and value into requestMap and asks
 * appActionCreator for a list. The store then posts StoreChangedEvent, and onStoreChanged shows
 * that list in classChoiceDialog. Each item click stores the chosen bean, clears the levels below
 * it and moves step on to the next list. The store is registered with the dispatcher in onCreate,
 * and the activity subscribes to the store only between onResume and onStop.
 */
package com.calretro.my.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CategoryBean
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.extensions.ToastUtil
import com.calretro.my.adapter.VerifyChoiceAdapter
import com.calretro.my.store.VerifyStore
import com.squareup.otto.Subscribe

import java.util.Locale

class VerifyNewActivity : BaseToolBarActivity(),View.OnClickListener {


    /**
     * Both the level the picker is at and the key sent with each list request; it moves "1.1" →
     * "4" → "5" → "6" and then back to "1.1".
     */
    var step = "1.1"//VerifyDataRequest关键字
    /**
     * The chosen beans at each level; picking a higher level again clears the lower ones in
     * initDialogTopViewVisible.
     */
    var gradeBean: CategoryBean? = null
    var schoolBean: CategoryBean? = null
    var classBean: CategoryBean? = null
    var countyBean: CategoryBean? = null

    /**
     * Content of the picker dialog, null until the first showClassChoiceDialog; the apply blocks
     * that use it do nothing while it is null.
     */
    private var rootView: View? = null
    private val verifyStore=VerifyStore.instance
    var classChoiceDialog: Dialog? = null
    /**
     * Lazy, so one adapter is made and kept even when the dialog itself is rebuilt.
     */
    private  val  adapter: VerifyChoiceAdapter by lazy {
        VerifyChoiceAdapter(this, object : VerifyChoiceAdapter.OnVerifyItemClickListener {
            override fun onItemClick(bean: CategoryBean) {
                // The dialog is closed before the next request, and the success event reopens it
                // with the new list.
                if (!isFinishing && classChoiceDialog!!.isShowing) {
                    classChoiceDialog!!.dismiss()
                }
                when (step) {
                    "1.1" -> {
                        countyBean = bean
                        // Called before step advances, so it receives the level just chosen; with
                        // step "1.1" it shows the county label and clears school, grade and class,
                        // and then step becomes "4".
                        initDialogTopViewVisible(step)
                        step = "4"
                        getData()
                    }
                    "4" -> {
                        schoolBean = bean
                        initDialogTopViewVisible(step)
                        step = "5"
                        getData()
                    }
                    "5" -> {
                        gradeBean = bean
                        initDialogTopViewVisible(step)
                        step = "6"
                        getData()
                    }
                    "6" -> {
                        classBean = bean
                        step = "1.1"
                        // Dropping the dialog makes the next pick build a new dialog and rootView
                        // instead of reusing the labels set in this pass.
                        classChoiceDialog=null
                        // Gives three lines: county, school, then grade and class joined with no
                        // separator; a missing bean prints as "null".
                        findViewById<TextView>(R.id.verify_new_child_class_info_view).text = String.format(Locale.CHINA,"%s\n%s\n%s%s",countyBean?.name,schoolBean?.name,gradeBean?.name,classBean?.name)
                    }
                }
            }
        })
    }

    /**
     * Stays empty until the relationship dialog sets it, and submitVerifyData refuses an empty
     * value.
     */
    private var parentIdentity = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_new_layout)
        setTitleString("认证")

        findViewById<LinearLayout>(R.id.verify_new_child_class_choice_layout).setOnClickListener(this)
        findViewById<TextView>(R.id.verify_new_parent_relation_info_view).setOnClickListener(this)
        findViewById<TextView>(R.id.verify_new_button_view).setOnClickListener(this)
        findViewById<TextView>(R.id.verify_new_pass_view).setOnClickListener(this)
        // The store is tied to the dispatcher for the whole activity lifetime and released in
        // onDestroy, apart from the view's own subscription.
        dispatcher.register(verifyStore)
    }

    override fun onClick(v: View?) {
        when(v?.id){
           // Starts from the current step; once a class has been picked, step is back at "1.1", so
           // the picker starts again at county level.
           R.id.verify_new_child_class_choice_layout ->getData()
           R.id.verify_new_parent_relation_info_view ->showRelationshipDialog()
           R.id.verify_new_button_view ->submitVerifyData()
           R.id.verify_new_pass_view ->finish()
        }
    }

    /**
     * Otto delivers these only while the activity is registered with the store, from onResume
     * until onStop.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {

            "verify_data_action_request_start" -> {
                showProgress()
            }
            "verify_data_action_request_finish" -> {
                dismissProgress()
            }
            "verify_data_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "verify_data_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "verify_data_action_request_success" -> {
                // A dialog opens only when the store holds a data payload, and its list is for the
                // level in step.
                verifyStore.data?.data?.let { showClassChoiceDialog(it.list) }

            }
            "submit_verify_data_action_request_success" -> {
                ToastUtil.toast("认证成功")
                // RESULT_OK tells the calling screen that verification succeeded.
                setResult(Activity.RESULT_OK)
                finish()
            }

        }
    }

    /**
     * The value holds the chain of parent choices: "4" sends the county values, "5" adds the
     * school name and "6" adds the grade name, all joined by commas; for example county values "A"
     * and school "B" give "A,B" at step "5".
     */
    fun getData() {

        requestMap.put("step", step)

        when (step) {
            "1.1" -> {
                requestMap.put("value", "")
            }
            "4" -> {
                // Only reached after a county click has set countyBean.
                requestMap.put("value", countyBean!!.values)
            }
            "5" -> {
                requestMap.put("value", "${countyBean?.values},${schoolBean?.name}")
            }
            "6" -> {
                requestMap.put("value", "${countyBean?.values},${schoolBean?.name},${gradeBean?.name}")
            }
        }
        appActionCreator.getSchoolList(requestMap)
        // The keys are removed after the call so the shared requestMap does not carry them into
        // other requests, such as newVerify.
        requestMap.remove("step")
        requestMap.remove("value")
    }


    /**
     * step is the level just chosen. That label is filled and drawn in color222, the next level's
     * label is reset to the prompt in colorBase, and the beans below it are cleared.
     */
    fun initDialogTopViewVisible(step: String) {

        when (step) {

            "4" -> {
              rootView?.apply {
                   findViewById<TextView>(R.id.choice_class_dialog_school_view).text = schoolBean?.name
                   findViewById<TextView>(R.id.choice_class_dialog_school_view).setTextColor(ContextCompat.getColor(this@VerifyNewActivity, R.color.color222))
                   findViewById<ImageView>(R.id.choice_class_dialog_icon_class_view).setImageResource(R.drawable.icon_verify)
                   findViewById<TextView>(R.id.choice_class_dialog_grade_view).text = "请选择"
                   findViewById<TextView>(R.id.choice_class_dialog_grade_view).setTextColor(ContextCompat.getColor(this@VerifyNewActivity, R.color.colorBase))
                    // The county is kept, and grade and class are cleared so a stale pick cannot
                    // reach submission.
                    gradeBean=null
                    classBean= null
                }

            }
            "5" -> {
                rootView?.apply {
                    findViewById<TextView>(R.id.choice_class_dialog_grade_view).text = gradeBean?.name
                    findViewById<TextView>(R.id.choice_class_dialog_grade_view).setTextColor(ContextCompat.getColor(this@VerifyNewActivity, R.color.color222))
                    findViewById<TextView>(R.id.choice_class_dialog_class_view).text ="请选择"
                    findViewById<TextView>(R.id.choice_class_dialog_class_view).setTextColor(ContextCompat.getColor(this@VerifyNewActivity, R.color.colorBase))
                    classBean= null
                }
            }
            "1.1" -> {
                rootView?.apply {
                    findViewById<TextView>(R.id.choice_class_dialog_county_view).text = countyBean?.name
                    findViewById<TextView>(R.id.choice_class_dialog_county_view).setTextColor(ContextCompat.getColor(this@VerifyNewActivity, R.color.color222))
                    findViewById<ImageView>(R.id.choice_class_dialog_icon_school_view).setImageResource(R.drawable.icon_verify)
                    findViewById<TextView>(R.id.choice_class_dialog_school_view).text = "请选择"
                    findViewById<TextView>(R.id.choice_class_dialog_school_view).setTextColor(ContextCompat.getColor(this@VerifyNewActivity, R.color.colorBase))
                    schoolBean=null
                    gradeBean= null
                    classBean= null
                }
            }
        }
    }

    /**
     * The first call builds the dialog and its views, and later calls reuse it and only swap the
     * adapter's data.
     */
    private fun showClassChoiceDialog(list: List<CategoryBean>) {
        if (classChoiceDialog == null) {
            classChoiceDialog = Dialog(this, R.style.Custom_Progress)
          rootView = LayoutInflater.from(this).inflate(R.layout.dialog_verify_new_layout, null)
            rootView!!.findViewById<RecyclerView>(R.id.choice_class_recycle_view).layoutManager = LinearLayoutManager(this)
            rootView!!.findViewById<RecyclerView>(R.id.choice_class_recycle_view).adapter = adapter
            rootView!!.findViewById<ImageView>(R.id.choice_class_dialog_close_icon).setOnClickListener {
                if (!isFinishing && classChoiceDialog!!.isShowing) {
                    classChoiceDialog!!.dismiss()
                }
            }
            // rootView is kept in a field so initDialogTopViewVisible can update the labels while
            // the user goes through the levels.
            classChoiceDialog!!.setContentView(rootView)
        }

        adapter.setData(list)
        // The dialog is not shown if the activity is already finishing.
        if (!isFinishing) {
            classChoiceDialog!!.show()
        }
    }

     private  fun  showRelationshipDialog(){
         // The index which from setItems picks the string, which becomes parentIdentity and the
         // text of the relation view.
         val  identityString = arrayOf("爸爸","妈妈","爷爷","奶奶","外公","外婆","其他关系")
      val    relationDialog= AlertDialog.Builder(this)
                .setTitle("选择与学生的关系")
                .setItems(identityString, DialogInterface.OnClickListener {
                    p0,which->
                    if (!isFinishing)  p0.dismiss()
                    parentIdentity  =  identityString[which].toString()
                    findViewById<TextView>(R.id.verify_new_parent_relation_info_view).text = parentIdentity
                }).create()
        if (!isFinishing)relationDialog.show()
     }

    private fun  showAlertDialog(pName:String,sName:String){
        val builder =  SpannableString(getString(R.string.verify_alert_dialog_content))
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this,R.color.colorBase))
        // Colors the characters at fixed positions 55 through 65 of the string resource; the start
        // is inclusive and the end exclusive.
        builder.setSpan(colorSpan,55,66,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val alertDialog= Dialog(this, R.style.Custom_Progress)
        val  view = LayoutInflater.from(this).inflate(R.layout.dialog_verify_family_alert_layout,null)
        view.findViewById<TextView>(R.id.alert_message_dialog_title).text ="家庭提示"
        view.findViewById<TextView>(R.id.alert_message_dialog_content).text = builder
        view.findViewById<TextView>(R.id.alert_message_dialog_sure).setOnClickListener {
            if (!isFinishing)  alertDialog.dismiss()
        }
        alertDialog.setContentView(view)
        // The verification request is sent once the notice dialog is dismissed
        alertDialog.setOnDismissListener {

            // Both the sure button and any other dismissal fire this listener. The two !! rely on
            // submitVerifyData, which opens this dialog only after checking classBean and only
            // when loginUser is set.
            AppContext.loginUser!!.apply {
                requestMap.put("mobile",mobile)
                requestMap.put("pName",pName)
                requestMap.put("pIdentity",parentIdentity)

                requestMap.put("sName",sName)
                requestMap.put("sCid",classBean!!.id)
                // Success comes back as submit_verify_data_action_request_success, which finishes
                // the activity with RESULT_OK.
                appActionCreator.newVerify(requestMap)
                // The keys are removed again so the shared map holds only what the next request
                // adds.
                requestMap.remove("mobile")
                requestMap.remove("pName")
                requestMap.remove("pIdentity")
                requestMap.remove("sName")
                requestMap.remove("sCid")
            }

        }
        if (!isFinishing) alertDialog.show()
    }

    /**
     * Checks the student name, the class, the parent name and then the relationship, in that
     * order. The first one that fails shows a toast and returns; isEmpty only rejects zero-length
     * text, so whitespace passes.
     */
    private fun  submitVerifyData(){

        val  sName =  findViewById<EditText>(R.id.verify_new_child_name_input_view).text.toString()

        if (TextUtils.isEmpty(sName)){
            ToastUtil.toast("请填写学生姓名")
            return
        }
        if (classBean==null){
            ToastUtil.toast("请选择学生班级")
            return
        }
        val  pName= findViewById<EditText>(R.id.verify_new_parent_name_input_view).text.toString()
        if (TextUtils.isEmpty(pName)){
            ToastUtil.toast("请填写家长姓名")
            return
        }
        if (TextUtils.isEmpty(parentIdentity)){
            ToastUtil.toast("请选择您与学生的关系")
            return
        }
        // With no logged-in user nothing happens and no message is shown.
        AppContext.loginUser?.apply {
            showAlertDialog(pName,sName)
        }

    }
    override fun onResume() {
        super.onResume()
        // Subscribing in onResume and unsubscribing in onStop means events posted while the
        // activity is stopped are not handled here.
        verifyStore.register(this)
    }

    override fun onStop() {
        super.onStop()
        verifyStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(verifyStore)
    }
}

/*
 * Collects a student's name, class, birthday and gender, then submits them as an add-student
 * request. The class is picked through one reusable dialog that walks from county to school to
 * grade to class. Each pick stores a bean, moves `step` from "1.1" to "4", "5", then "6", and
 * calls getData. The store's success event then reopens the dialog with the next list. Store
 * events also drive the progress display and toasts, and decide the end of a submission: a deposit
 * dialog, or a move to the family screen. The stores are registered with the dispatcher from
 * onCreate to onDestroy, and this activity subscribes to them only between onResume and onStop.
 */
package com.calretro.my.ui

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CategoryBean
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.views.MessageDialog
import com.calretro.extensions.ToastUtil
import com.calretro.my.adapter.VerifyChoiceAdapter
import com.calretro.my.store.VerifyMoneyNoteStore
import com.calretro.my.store.VerifyStore
import com.squareup.otto.Subscribe

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MyFamilyAddStudentActivity : BaseToolBarActivity(), View.OnClickListener {

    private val verifyStore = VerifyStore.instance
    private val verifyMoneyStore = VerifyMoneyNoteStore.instance
    var classChoiceDialog: Dialog? = null
    /**
     * The level that the next getData call requests. "1.1" is the starting county level, and the
     * code returns to it after a class is picked.
     */
    var step = "1.1"
    private var payDialog: MessageDialog? = null
    /**
     * Created once and reused on every opening of the dialog. The click handler saves the bean for
     * the current level, resets the header and any deeper choices, moves `step` on, and requests
     * the next list.
     */
    private val adapter: VerifyChoiceAdapter by lazy {
        VerifyChoiceAdapter(this, object : VerifyChoiceAdapter.OnVerifyItemClickListener {
            override fun onItemClick(bean: CategoryBean) {

                // The dialog is hidden before the next request. showClassChoiceDialog shows it
                // again when the matching success event arrives.
                if (!isFinishing && classChoiceDialog!!.isShowing) {
                    classChoiceDialog!!.dismiss()
                }

                when (step) {
                    "1.1" -> {
                        countyBean = bean
                        // Called with the step before it moves on, so the header update matches
                        // the level just picked.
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
                        // The last level sends no request. Resetting `step` and nulling the dialog
                        // means the next tap on the class field builds a fresh dialog that starts
                        // at county.
                        classBean = bean
                        step = "1.1"
                        classChoiceDialog = null
                        val view = findViewById<TextView>(R.id.my_family_add_student_class)
                        // Puts county and school on their own lines, with grade and class joined
                        // on the third line. A null bean prints as "null".
                        val tip = String.format(
                                Locale.CHINA,
                                "%s\n%s\n%s%s",
                                countyBean?.name,
                                schoolBean?.name,
                                gradeBean?.name,
                                classBean?.name)
                        view.text = tip
                    }
                }
            }
        })
    }

    /**
     * The current picks. Only classBean is checked at submit time, and its id is the value sent as
     * "cid".
     */
    var countyBean: CategoryBean? = null
    var schoolBean: CategoryBean? = null
    var gradeBean: CategoryBean? = null
    var classBean: CategoryBean? = null
    /**
     * The content view of the class dialog. It stays null until the first showClassChoiceDialog
     * call, and while it is null initDialogTopViewVisible changes nothing, including the bean
     * resets.
     */
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_family_add_student_layout)
        setTitleString("添加其他孩子")

        val view = findViewById<TextView>(R.id.my_family_add_student_class)
        view.setOnClickListener(this)
        val button = findViewById<TextView>(R.id.my_family_add_student_button)
        button.setOnClickListener(this)
        val genderTv = findViewById<TextView>(R.id.my_family_add_student_gender)
        genderTv.setOnClickListener(this)
        val birthdayTv = findViewById<TextView>(R.id.my_family_add_student_birthday)
        birthdayTv.setOnClickListener(this)

        // Stores are registered with the dispatcher once per activity instance. onDestroy
        // unregisters them.
        dispatcher.register(verifyMoneyStore)
        dispatcher.register(verifyStore)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // The event type string selects the reaction. The start, message, error and finish events
        // of both stores are handled the same way.
        when (event.type) {
            "verify_data_action_request_start", "verify_money_note_action_request_start" -> showProgress()
            "verify_data_action_request_message", "verify_money_note_action_request_message" -> ToastUtil.toast(event.msg)
            "verify_data_action_request_error", "verify_money_note_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "verify_data_action_request_finish", "verify_money_note_action_request_finish" -> dismissProgress()
            "verify_data_action_request_success" -> {
                // A missing store payload or a null list means no dialog is shown.
                val data = verifyStore.data ?: return
                val listData = data.data
                listData?.let {
                    showClassChoiceDialog(it.list)
                }
            }
            "verify_money_note_action_request_success" -> {
                val data = verifyMoneyStore.data
                data?.let {
                    // A non-empty note opens the deposit dialog, which finishes the activity when
                    // dismissed. A null or empty note goes straight to MyFamilyActivity and closes
                    // this screen.
                    if (it.data != null && !TextUtils.isEmpty(it.data!!.note)) {
                        showPayDialog(it.data!!.note!!)
                    } else {
                        startActivity(Intent(this, MyFamilyActivity::class.java))
                        finish()
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.my_family_add_student_class -> getData()
            R.id.my_family_add_student_button -> submitAddStudentData()
            R.id.my_family_add_student_gender -> showGenderDialog()
            R.id.my_family_add_student_birthday -> showBirthdayDialog()
        }
    }

    // Requests the next level of the county -> school -> grade -> class selection
    fun getData() {
        requestMap["step"] = step
        // Builds "value" from the earlier picks. "1.1" sends an empty string and "4" sends the
        // county's values. "5" appends the school name, and "6" also appends the grade name. For
        // example, values "a", school "S" and grade "G" give "a,S,G" at step "6".
        when (step) {
            "1.1" -> requestMap["value"] = ""
            "4" -> requestMap["value"] = countyBean!!.values
            "5" -> {
                val sb = StringBuilder()
                requestMap["value"] = sb.append(countyBean?.values).append(',').append(schoolBean?.name).toString()
            }
            "6" -> {
                val sb = StringBuilder()
                requestMap["value"] = sb.append(countyBean?.values).append(',').append(schoolBean?.name).append(',').append(gradeBean?.name).toString()
            }
        }
        // requestMap is shared with the rest of the activity, so step and value are removed right
        // after the call. Later requests built from it then do not carry them.
        appActionCreator.getSchoolList(requestMap)
        requestMap.remove("step")
        requestMap.remove("value")
    }

    /**
     * The birthday is empty or a "yyyy-MM-dd" string. The gender is empty or one of the two dialog
     * options. An empty value blocks submission.
     */
    private var birthday = ""
    private var gender = ""
    private fun showGenderDialog() {
        val genders = arrayOf("男", "女")
        val dialog = android.app.AlertDialog.Builder(this@MyFamilyAddStudentActivity)
                .setTitle("选择性别")
                .setItems(genders, DialogInterface.OnClickListener { di, which ->
                    if (!isFinishing) {
                        di.dismiss()
                    }
                    // `which` is the tapped index into genders, so the stored text is exactly what
                    // was shown.
                    gender = genders[which].toString()
                    val genderTv = findViewById<TextView>(R.id.my_family_add_student_gender)
                    genderTv.text = gender
                }).create()
        if (!isFinishing) {
            dialog.show()
        }
    }

    private fun showBirthdayDialog() {
        val instance = Calendar.getInstance()
        // Opens the picker on the date picked earlier. If parsing fails, the error is logged and
        // the picker opens on the current date.
        if (birthday.isNotEmpty()) {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            try {
                instance.time = formatter.parse(birthday)
            } catch (e: Exception) {
                Log.e("devuser", "formatError:" + e.localizedMessage)
            }
        }
        val dialog = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOf: Int) {
                // DatePicker months are zero-based, hence the +1. Month index 0 and day 7 end in
                // "-01-07" because both fields are zero-padded to two digits.
                birthday = "%d-%02d-%02d".format(Locale.CHINA, year, month + 1, dayOf)
                val birthdayTv = findViewById<TextView>(R.id.my_family_add_student_birthday)
                birthdayTv.text = birthday
            }
        }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH))
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Takes the step just completed. It shows the picked name in that level's header, resets the
     * next level's label, and clears the beans below it. For example, "4" shows the school and
     * resets the grade label, then clears grade and class. Step "6" has no branch because the
     * dialog closes after it.
     */
    fun initDialogTopViewVisible(step: String) {
        when (step) {
            "1.1" -> {
                if (rootView != null) {
                    val countyTv = rootView!!.findViewById<TextView>(R.id.choice_class_dialog_county_view)
                    countyTv.text = countyBean?.name
                    rootView!!.findViewById<TextView>(R.id.choice_class_dialog_county_view).setTextColor(ContextCompat.getColor(this, R.color.color222))
                    rootView!!.findViewById<ImageView>(R.id.choice_class_dialog_icon_school_view).setImageResource(R.drawable.icon_verify)
                    rootView!!.findViewById<TextView>(R.id.choice_class_dialog_school_view).text = "请选择"
                    rootView!!.findViewById<TextView>(R.id.choice_class_dialog_school_view).setTextColor(ContextCompat.getColor(this, R.color.colorBase))
                    schoolBean = null
                    gradeBean = null
                    classBean = null
                }
            }
            "4" -> {
                if (rootView != null) {
                    val schoolTv = rootView!!.findViewById<TextView>(R.id.choice_class_dialog_school_view)
                    schoolTv.text = schoolBean?.name
                    rootView!!.findViewById<TextView>(R.id.choice_class_dialog_school_view).setTextColor(ContextCompat.getColor(this, R.color.color222))
                    rootView!!.findViewById<ImageView>(R.id.choice_class_dialog_icon_class_view).setImageResource(R.drawable.icon_verify)
                    rootView!!.findViewById<TextView>(R.id.choice_class_dialog_grade_view).text = "请选择"
                    rootView!!.findViewById<TextView>(R.id.choice_class_dialog_grade_view).setTextColor(ContextCompat.getColor(this, R.color.colorBase))
                    gradeBean = null
                    classBean = null
                }
            }
            "5" -> {
                if (rootView != null) {
                    val gradeTv = rootView!!.findViewById<TextView>(R.id.choice_class_dialog_grade_view)
                    gradeTv.text = gradeBean?.name
                    rootView!!.findViewById<TextView>(R.id.choice_class_dialog_grade_view).setTextColor(ContextCompat.getColor(this, R.color.color222))
                    rootView!!.findViewById<TextView>(R.id.choice_class_dialog_class_view).text = "请选择"
                    rootView!!.findViewById<TextView>(R.id.choice_class_dialog_class_view).setTextColor(ContextCompat.getColor(this, R.color.colorBase))
                    classBean = null
                }
            }
        }
    }

    /**
     * The dialog and its view are inflated only when classChoiceDialog is null, so one dialog
     * serves every level until a class is chosen.
     */
    private fun showClassChoiceDialog(list: List<CategoryBean>) {
        if (classChoiceDialog == null) {
            classChoiceDialog = Dialog(this, R.style.Custom_Progress)
            rootView = LayoutInflater.from(this).inflate(R.layout.dialog_verify_new_layout, null)

            rootView!!.findViewById<RecyclerView>(R.id.choice_class_recycle_view).layoutManager = LinearLayoutManager(this)
            rootView!!.findViewById<RecyclerView>(R.id.choice_class_recycle_view).adapter = adapter
            // The close icon only hides the dialog. `step` and the saved beans stay, so tapping
            // the class field again requests the same level.
            rootView!!.findViewById<ImageView>(R.id.choice_class_dialog_close_icon).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!isFinishing && classChoiceDialog!!.isShowing) {
                        classChoiceDialog!!.dismiss()
                    }
                }
            })
            classChoiceDialog!!.setContentView(rootView)
        }

        // Replaces the list each time, so the reused dialog shows the level that was just fetched.
        adapter.setData(list)


        if (!isFinishing) {
            classChoiceDialog!!.show()
        }

    }

    /**
     * Checks name, class, birthday and gender in that order. The first one missing shows a toast
     * and stops the submit.
     */
    private fun submitAddStudentData() {
        val etStudentName = findViewById<EditText>(R.id.my_family_add_student_name)
        val studentName = etStudentName.text.toString()
        if (TextUtils.isEmpty(studentName)) {
            ToastUtil.toast("请先填写学生姓名")
            return
        }
        if (classBean == null) {
            ToastUtil.toast("请先选择孩子班级")
            return
        }

        if (TextUtils.isEmpty(birthday)) {
            ToastUtil.toast("请选择出生年月")
            return
        }

        if (TextUtils.isEmpty(gender)) {
            ToastUtil.toast("请选择孩子性别")
            return
        }

        // With no logged-in user, nothing is sent and no message is shown.
        if (null != AppContext.loginUser) {
            val loginBean = AppContext.loginUser!!
            requestMap.apply {
                put("mobile", loginBean.mobile)
                put("name", studentName)
                put("cid", classBean!!.id)
                put("birthday", birthday)
                put("sex", gender)
            }

            // The added keys are removed after the call, as in getData, so the shared requestMap
            // stays free of them.
            appActionCreator.verifyAddStudent(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("name")
            requestMap.remove("cid")
            requestMap.remove("birthday")
            requestMap.remove("sex")
        }

    }

    /**
     * The positive button opens WalletActivity and dismisses the dialog. Any dismissal runs the
     * listener below, which finishes this activity.
     */
    private fun showPayDialog(message: String) {
        payDialog = MessageDialog.Builder(this)
                .setTitle("押金提示")
                .setContent(message)
                .setPositiveButton("前往交纳", View.OnClickListener {
                    if (!isFinishing && payDialog!!.isShowing) {
                        payDialog!!.dismiss()
                    }
                    startActivity(Intent(this@MyFamilyAddStudentActivity, WalletActivity::class.java))
                })
                .create()
        payDialog!!.setOnDismissListener {
            finish()
        }
        if (!isFinishing) {
            payDialog!!.show()
        }
    }

    /**
     * Store subscription is paired with onStop, so events sent while the activity is stopped do
     * not reach onStoreChanged.
     */
    override fun onResume() {
        super.onResume()
        verifyStore.register(this)
        verifyMoneyStore.register(this)
    }

    override fun onStop() {
        super.onStop()
        verifyStore.unregister(this)
        verifyMoneyStore.unregister(this)
    }

    /**
     * Undoes the dispatcher registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(verifyStore)
        dispatcher.unRegister(verifyMoneyStore)
    }

}

/*
 * Runs one form screen that registers a user, adds a child, or edits stored member details, with
 * the pageType extra choosing the mode. Taps open pickers whose choices land in plain fields.
 * Region, school, grade and class come from a chained server lookup where each pick clears the
 * later levels and, for province and city, asks for the next list at once. Requests go out through
 * the shared requestMap and appActionCreator, and results return as StoreChangedEvent values from
 * three stores, all handled in one subscriber method. Stores must be registered with the
 * dispatcher in onCreate and this screen with the stores in onResume before any of those events
 * can arrive here.
 */
package com.calretro.my.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.CategoryBean
import com.calretro.app.response.VerifyPageType
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.ReadingTabEntity
import com.calretro.extensions.ToastUtil
import com.calretro.my.store.ModifyVerifyInfoStore
import com.calretro.my.store.VerifyStore
import com.calretro.my.store.WXPayStore
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_verify_student_layout.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements View.OnClickListener itself, so the single onClick method handles every tappable form
 * row wired in onCreate.
 */
class VerifyActivity : BaseToolBarActivity(), View.OnClickListener {
    /**
     * onStoreChanged reads the data of these stores after their success events, so the values seen
     * there are whatever the latest response left in them.
     */
    private val verifyStore = VerifyStore.instance
    private val modifyStore = ModifyVerifyInfoStore.instance
    private val payStore = WXPayStore.instance
    /**
     * Member id for EDIT mode. In the edit submit paths it is replaced by the head of uids
     * whenever uids is non-empty.
     */
    private var uid: String? = null
    /**
     * Queue of member ids for EDIT_MEMBERS. The head is the member being edited, and each save or
     * delete success removes the head and opens a fresh screen for the rest.
     */
    private var uids: ArrayList<String>? = null
    /**
     * Mode key compared against the VerifyPageType types. It falls back to REGISTER when the
     * intent gives none.
     */
    private var pageType: String? = null
    /**
     * Identity sent on registration: "家长_新注册" or "学生" from the tabs. An empty value means the tab
     * default has not yet been applied by onResume.
     */
    private var identity = ""
    private var gender = ""
    private var birthday = ""
    private var province = ""
    private var city = ""
    private var county = ""
    private var school = ""
    private var gradeDetail = ""
    private var gradeClass = ""
    /**
     * One-based position in gradeArray from the detail-grade picker, so "幼儿园  托班" gives "1" and
     * "高中  三年级" gives "16". It is sent as "grade" when a child is edited.
     */
    private var gradeAbout = ""
    /**
     * Relationship label picked in the dialog or loaded from stored info. Parent registration, ADD
     * and non-student edits all require it.
     */
    private var parentIdentity = ""
    /**
     * Sent as "money" with addChild. Nothing in this class changes it.
     */
    private var money = "100"
    /**
     * Current level of the lookup chain: 1 province, 2 city, 3 county, 4 school, 5 grade, 6 class.
     * getData uses it to build the request and showSelectDialog uses it to route a pick, so it
     * must still match the request whose list is being shown.
     */
    private var step = 1
    /**
     * Set from the id of the picked class, or matched by name from stored info. It is sent as
     * "class" on register and add, and as "cid" on edit.
     */
    private var gradeClassId = ""//班级id
    private var schoolId = ""
    /**
     * Identity of the loaded stored record. While it is null, the edit modes fetch stored info on
     * every resume. Once set, resumes stop refetching, so edits in progress are not overwritten.
     */
    private var editUserTyp: String? = null
    private val requestScanCode = 102

    /**
     * Created on first use with this activity as context. registerApp in onCreate touches it
     * before any payment request can be sent.
     */
    private val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID") }

    /**
     * Sixteen labels for the detail-grade picker. The order matters because gradeAbout stores the
     * one-based position in this array.
     */
    private val gradeArray = arrayOf(
        "幼儿园  托班",
        "幼儿园  小班",
        "幼儿园  中班",
        "幼儿园  大班",
        "小学  一年级",
        "小学  二年级",
        "小学  三年级",
        "小学  四年级",
        "小学  五年级",
        "小学  六年级",
        "初中  七年级",
        "初中  八年级",
        "初中  九年级",
        "高中  一年级",
        "高中  二年级",
        "高中  三年级"
    )

    /**
     * Reads the mode and ids from the intent, wires click handling and registers the stores with
     * the dispatcher. The form itself is set up per mode in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_student_layout)
        // In the edit modes the form stays hidden until stored verify info arrives and makes it visible.
        verify_root_view.visibility = View.GONE
        // The intent extras may be missing. In that case pageType and uid stay null, and the null
        // pageType becomes REGISTER below.
        pageType = intent?.run { extras?.getString("pageType") }
        uid = intent?.run { extras?.getString("uid") }
        // uids is a mutable ArrayList, so the success handlers can drop its head before passing
        // the remainder to the next screen.
        uids = intent?.getStringArrayListExtra("uids")
        if (pageType.isNullOrEmpty()) {
            pageType = VerifyPageType.REGISTER.type
        }
        verify_select_gender.setOnClickListener(this)
        verify_select_birthday.setOnClickListener(this)
        verify_select_location_view.setOnClickListener(this)
        verify_select_school_view.setOnClickListener(this)
        verify_select_grade_view.setOnClickListener(this)
        verify_select_class_view.setOnClickListener(this)
        verify_select_detail_grade_view.setOnClickListener(this)
        verify_student_submit.setOnClickListener(this)
        verify_select_parent_relationship.setOnClickListener(this)
        verify_student_submit_later.setOnClickListener(this)
        // Registers the same app id that api was created with, before any PayReq is sent through
        // it.
        api.registerApp("YOUR_WECHAT_APP_ID")

        // Lets actions sent through appActionCreator reach the three stores. This runs once per
        // instance, while the screen's own store subscriptions follow onResume and onStop.
        dispatcher.run {
            register(verifyStore)
            register(modifyStore)
            register(payStore)
        }
    }

    /**
     * Runs on every return to the screen, so each branch must tolerate repeats. The tab list is
     * rebuilt each time, and guards keep the chosen identity and the loaded edit info from being
     * reset.
     */
    override fun onResume() {
        super.onResume()
        // Subscribes this screen to store events, paired with the unregister calls in onStop.
        verifyStore.register(this)
        modifyStore.register(this)
        payStore.register(this)
        // Every branch below dereferences loginUser. Without a logged-in user, the screen sends
        // the user to login and closes before any setup.
        if (AppContext.loginUser == null) {
            ToastUtil.toast("请重新登录")
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        // An unknown pageType matches no branch and leaves the form hidden.
        when (pageType) {
            VerifyPageType.REGISTER.type -> {
                verify_root_view.visibility = View.VISIBLE
                verify_input_phone_view.text = AppContext.loginUser!!.mobile
                verify_input_parent_phone_view.text = AppContext.loginUser!!.mobile
                // Only the first resume applies the parent default and hides the student phone
                // row. Later resumes keep the identity the user picked with the tabs.
                if (identity.isEmpty()) {
                    verify_show_mobile_layout.visibility = View.GONE
                    identity = "家长_新注册"
                }
                verify_select_money_layout.visibility = View.GONE
                setTitleString("信息认证")
                // Tab 0 is the parent path and tab 1 is the student path. onTabSelect relies on
                // this order.
                verify_teacher_tab_layout.setTabData(arrayListOf<CustomTabEntity>(
                    ReadingTabEntity("家长", R.drawable.icon_back, R.drawable.icon_back),
                    ReadingTabEntity("学生", R.drawable.icon_back, R.drawable.icon_back)
                ))
                verify_teacher_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
                    override fun onTabReselect(position: Int) {

                    }

                    // Switching tabs swaps identity and which phone row is shown. Both rows
                    // display the login mobile, and submitData reads the row matching identity.
                    override fun onTabSelect(position: Int) {
                        when (position) {
                            0 -> {//家长
                                identity = "家长_新注册"
                                verify_input_parent_phone_view.text = AppContext.loginUser!!.mobile
                                verify_show_mobile_layout.visibility = View.GONE
                                verify_input_parent_new_layout.visibility = View.VISIBLE
                            }
                            1 -> {//学生
                                identity = "学生"
                                verify_input_phone_view.text = AppContext.loginUser!!.mobile
                                verify_input_parent_new_layout.visibility = View.GONE
                                verify_show_mobile_layout.visibility = View.VISIBLE
                            }
                        }
                    }
                })
            }
            // ADD mode always submits a student with a relationship, so the tabs, phone rows and
            // parent name field are hidden.
            VerifyPageType.ADD.type -> {
                verify_root_view.visibility = View.VISIBLE
                identity = "学生"
                setTitleString("增加学生")
                // Preselects the first fee option. If the adapter is null, nothing is selected.
                verify_charge_money_item_layout.adapter?.setSelectedList(0)
                verify_teacher_tab_layout.visibility = View.GONE
                verify_show_mobile_layout.visibility = View.GONE
                verify_input_parent_name_view.visibility = View.GONE
                verify_input_parent_phone_layout.visibility = View.GONE
                verify_empty_block_view.visibility = View.GONE
            }
            // The form stays hidden here until the modify_verify_info success event fills it. The
            // fetch runs only while editUserTyp is null and a uid is known.
            VerifyPageType.EDIT.type -> {
                setTitleString("信息修改")
                if (editUserTyp == null && AppContext.loginUser != null && !uid.isNullOrEmpty()) {
                    // requestMap is shared by every request on this screen. Keys are added just
                    // for this call and removed right after it, so they do not ride along with
                    // later requests.
                    requestMap["mobile"] = AppContext.loginUser!!.mobile
                    requestMap["uid"] = uid!!
                    appActionCreator.getModifyVerifyInfo(requestMap)
                    requestMap.remove("mobile")
                    requestMap.remove("uid")
                }
            }
            VerifyPageType.EDIT_MEMBERS.type -> {
                setTitleString("完善学生信息")
                if (editUserTyp == null && !uids.isNullOrEmpty() && AppContext.loginUser != null) {
                    requestMap["mobile"] = AppContext.loginUser!!.mobile
                    // Loads the member at the head of the queue; the remaining ids wait for later
                    // screens.
                    requestMap["uid"] = uids!![0]
                    appActionCreator.getModifyVerifyInfo(requestMap)
                    requestMap.remove("mobile")
                    requestMap.remove("uid")
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Hides the keyboard so it does not cover the picker that is about to open.
        hideSoftInput()
        when (v?.id) {
            R.id.verify_select_gender -> {
                showGenderDialog()
            }
            R.id.verify_select_birthday -> {
                showBirthdayDialog()
            }
            R.id.verify_select_location_view -> {
                // The location row always restarts at province. City and county are requested by
                // showSelectDialog as each pick is made.
                step = 1
                getData()
            }
            R.id.verify_select_school_view -> {
                // Each lower row checks that the levels above it are chosen, so the path that
                // getData builds never has empty parts.
                if (province.isEmpty() || city.isEmpty() || county.isEmpty()) {
                    ToastUtil.toast("请先选择地区")
                    return
                }
                // School, grade and class jump straight to their level. getData then sends the
                // path made from the levels already chosen.
                step = 4
                getData()
            }
            R.id.verify_select_grade_view -> {
                if (province.isEmpty() || city.isEmpty() || county.isEmpty()) {
                    ToastUtil.toast("请先选择地区")
                    return
                }
                if (school.isEmpty()) {
                    ToastUtil.toast("请先选择学校")
                    return
                }
                step = 5
                getData()
            }
            R.id.verify_select_class_view -> {
                if (province.isEmpty() || city.isEmpty() || county.isEmpty()) {
                    ToastUtil.toast("请先选择地区")
                    return
                }
                if (school.isEmpty()) {
                    ToastUtil.toast("请先选择学校")
                    return
                }
                if (gradeDetail.isEmpty()) {
                    ToastUtil.toast("请先选择年级")
                    return
                }
                step = 6
                getData()
            }
            R.id.verify_select_detail_grade_view -> {
                showDetailGradeDialog()
            }
            R.id.verify_select_parent_relationship -> {//选择与学生的关系
                step = 7
                showRelationshipDialog()
            }
            R.id.verify_student_submit -> {//提交 家长/学生
                submitData()
            }
            R.id.verify_student_submit_later -> {//稍后填写 编辑家属信息
                // Only acts when a queue exists. The delete success event then moves on to the
                // next member.
                if (!uids.isNullOrEmpty()) {
                    deleteFamilyNumber()
                }
            }
        }
    }

    /**
     * Deletes the member at the head of uids. Nothing is sent without a login user or a queue.
     */
    private fun deleteFamilyNumber() {
        if (AppContext.loginUser != null && !uids.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["uid"] = uids!![0]
            appActionCreator.verifyDeleteSingleMember(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("uid")
        }
    }

    /**
     * Requests the options for the current step. The value is the comma-joined path of choices
     * above that level, so province A, city B and county C at step 4 send "A,B,C". Step 1 sends an
     * empty value, and a step outside 1 to 6 adds no value key.
     */
    private fun getData() {
        requestMap["step"] = step.toString()
        when (step) {
            1 -> {
                requestMap["value"] = ""
            }
            2 -> {
                requestMap["value"] = province
            }
            3 -> {
                requestMap["value"] = "$province,$city"
            }
            4 -> {
                requestMap["value"] = "$province,$city,$county"
            }
            5 -> {
                requestMap["value"] = "$province,$city,$county,$school"
            }
            6 -> {
                requestMap["value"] = "$province,$city,$county,$school,$gradeDetail"
            }
        }
        // The list comes back later through verify_data_action_request_success and is shown by
        // showSelectDialog, which reads step again. step must not change in between.
        appActionCreator.getSchoolList(requestMap)
        requestMap.remove("step")
        requestMap.remove("value")
    }

    /**
     * Single Otto subscriber for all three stores. Events are told apart only by their type
     * string, and each start and finish pair shows or hides the progress indicator.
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
            "verify_data_action_request_success" -> {
                // Shows the lookup list for the current step. A null response or an empty list
                // shows nothing.
                verifyStore.data?.data?.let { showSelectDialog(it.list) }
            }
            "verify_data_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "verify_data_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "verify_data_action_add_child_success" -> {//增加学生成功，调起微信支付
                // An add-child success carries an order number in msg. A non-empty value starts
                // the payment request, while an empty or null one ends the flow here.
                event.msg?.takeIf { it.isNotEmpty() }?.let {
                    requestMap["sn"] = it
                    appActionCreator.pay(requestMap)
                    requestMap.remove("sn")
                }
            }
            "wxpay_action_request_start" -> {
                showProgress()
            }
            "wxpay_action_request_finish" -> {
                dismissProgress()
            }
            "wxpay_action_request_success" -> {
                // Copies the server's signed order fields unchanged into a WeChat PayReq and hands
                // it to the SDK. Without order_arr, no payment screen opens.
                payStore.data?.order_arr?.let {
                    val req = PayReq()
                    req.appId = it.appid
                    req.partnerId = it.partnerid
                    req.prepayId = it.prepayid
                    req.packageValue = it.`package`
                    req.nonceStr = it.noncestr
                    req.timeStamp = it.timestamp
                    req.sign = it.sign
                    api.sendReq(req)
                }
            }
            "wxpay_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "wxpay_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "modify_verify_info_action_request_success" -> {
                // Fills the form from the stored record and keeps its identity in editUserTyp.
                // That value both stops refetching in onResume and picks the branch in submitData.
                modifyStore.data?.data?.let { it ->
                    verify_root_view.visibility = View.VISIBLE
                    editUserTyp = it.identity
                    when (it.identity) {
                        "孩子" -> {
                            // A "孩子" record fills only the name, so gender, birthday and school
                            // details must be picked before submitting.
                            verify_teacher_tab_layout.visibility = View.GONE
                            verify_show_mobile_layout.visibility = View.GONE
                            verify_input_parent_new_layout.visibility = View.GONE
                            verify_select_money_layout.visibility = View.GONE
                            verify_select_detail_grade_view.visibility = View.GONE
                            verify_child_item_grade_detail_selector_layout.visibility = View.GONE
                            verify_input_name_view.setInputContent(it.name)
                            // The later button appears only when editing a queue, because
                            // deleteFamilyNumber needs uids.
                            if (pageType == VerifyPageType.EDIT_MEMBERS.type) {
                                verify_student_submit_later.visibility = View.VISIBLE
                            }
                        }
                        "非学生" -> {//姓名 身份
                            // "非学生" records show only the parent name and relationship.
                            // parentIdentity is set as well, so submit validation passes without a
                            // new pick.
                            verify_top_info_layout.visibility = View.GONE
                            verify_input_parent_phone_layout.visibility = View.GONE
                            verify_select_money_layout.visibility = View.GONE
                            verify_input_parent_name_view.setInputContent(it.name)//姓名
                            parentIdentity = it.detail
                            verify_select_parent_relationship.setSelect(it.detail)
                        }
                        "学生" -> {//性别 生日 地区 学校 年级 班级
                            verify_teacher_tab_layout.visibility = View.GONE
                            verify_show_mobile_layout.visibility = View.GONE
                            verify_input_parent_new_layout.visibility = View.GONE
                            verify_select_money_layout.visibility = View.GONE
                            verify_select_detail_grade_view.visibility = View.GONE
                            verify_child_item_grade_detail_selector_layout.visibility = View.GONE
                            verify_input_name_view.setInputContent(it.name)//姓名
                            // Field values and row labels are set together because submitData
                            // reads the fields, not the rows.
                            gender = it.sex
                            birthday = it.birthday
                            verify_select_gender.setSelect(it.sex)
                            verify_select_birthday.setSelect(it.birthday)
                            // class00 to class05 hold the picked province, city, county, school,
                            // grade and class names, in the same order as steps 1 to 6.
                            province = it.class00.selected
                            city = it.class01.selected
                            county = it.class02.selected
                            verify_select_location_view.setSelect("$province-$city-$county")
                            school = it.class03.selected
                            verify_select_school_view.setSelect(school)
                            gradeDetail = it.class04.selected
                            verify_select_grade_view.setSelect(gradeDetail)
                            gradeClass = it.class05.selected
                            // The class id is found by name in class05.list. With duplicate names
                            // the last match wins; with no match, gradeClassId keeps its previous
                            // value.
                            it.class05.list.forEach { child ->
                                if (child.name == it.class05.selected) {
                                    gradeClassId = child.id
                                }
                            }
                            verify_select_class_view.setSelect(gradeClass)
                        }
                    }
                }
            }
            "modify_verify_info_action_request_start" -> {
                showProgress()
            }
            "modify_verify_info_action_request_finish" -> {
                dismissProgress()
            }
            "modify_verify_info_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "modify_verify_info_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "save_modify_verify_info_action_request_success" -> {
                ToastUtil.toast("修改成功")
                // In queue mode, the saved member is dropped from uids. An empty queue goes to
                // MyFamilyActivity; otherwise a fresh screen opens for the new head, so each
                // member starts with a clean form.
                if (pageType == VerifyPageType.EDIT_MEMBERS.type && !uids.isNullOrEmpty()) {
                    // remove(element) drops the first equal entry, which here is the head.
                    uids!!.remove(uids!![0])
                    if (uids.isNullOrEmpty()) {
                        startActivity(Intent(this, MyFamilyActivity::class.java))
                    } else {
                        val intent = Intent(this, VerifyActivity::class.java)
                        intent.putExtra("pageType", VerifyPageType.EDIT_MEMBERS.type)
                        intent.putStringArrayListExtra("uids", uids)
                        startActivity(intent)
                    }
                }
                // Closes the screen after every save, whether or not a queue was being worked
                // through.
                finish()
            }
            "submit_verify_data_action_request_success" -> {
                ToastUtil.toast("认证成功")
                // RESULT_OK tells the caller that registration went through.
                setResult(Activity.RESULT_OK)
                finish()
            }
            "modify_delete_single_member_verify_info_action_success" -> {//修改增加稍后填写时，删除该成员
                // Takes the same queue step as after a save, but after the head member was deleted
                // rather than filled in.
                if (!uids.isNullOrEmpty()) {
                    uids!!.remove(uids!![0])
                    if (uids.isNullOrEmpty()) {
                        //完成修改了！跳转家属动态管理页
                        startActivity(Intent(this, MyFamilyActivity::class.java))
                        finish()
                    } else {
                        //还有待修改，则重新跳一次
                        val intent = Intent(this, VerifyActivity::class.java)
                        intent.putExtra("pageType", VerifyPageType.EDIT_MEMBERS.type)
                        intent.putStringArrayListExtra("uids", uids)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Shows the fixed relationship list. The pick goes both to parentIdentity and to the row
     * label.
     */
    private fun showRelationshipDialog() {
        val relationshipArray = arrayOf("爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他关系")
        val alertDialog = AlertDialog.Builder(this)
            .setTitle("选择与学生的关系")
            .setItems(relationshipArray) { dialog, which ->
                if (!isFinishing) {
                    dialog.dismiss()
                }
                parentIdentity = relationshipArray[which]
                verify_select_parent_relationship.setSelect(parentIdentity)
            }
            .create()
        // show is skipped while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!isFinishing) {
            alertDialog.show()
        }
    }


    /**
     * Picks the approximate grade used when the child is not at school. The one-based position
     * becomes gradeAbout.
     */
    private fun showDetailGradeDialog() {
        AlertDialog.Builder(this)
            .setTitle("选择孩子年级")
            .setItems(gradeArray) { dialog, which ->
                dialog.dismiss()
                gradeAbout = (which + 1).toString()
                verify_select_detail_grade_view.setSelect(gradeArray[which])
            }
            .create()
            .show()
    }

    /**
     * Gender picker. The chosen label is stored in gender exactly as shown.
     */
    private fun showGenderDialog() {
        val genderArray = arrayOf("男", "女")
        val alertDialog = AlertDialog.Builder(this)
            .setTitle("选择性别")
            .setItems(genderArray) { dialog, which ->
                if (!isFinishing) {
                    dialog.dismiss()
                }
                gender = genderArray[which]
                verify_select_gender.setSelect(gender)
            }
            .create()
        if (!isFinishing) {
            alertDialog.show()
        }
    }

    /**
     * Opens a date picker at the saved birthday, or at today when none is set. The pick is stored
     * zero-padded with the month shifted by one, because the picker counts months from 0: month
     * index 0 and day 5 give "-01-05".
     */
    private fun showBirthdayDialog() {
        // 获取当前的日期，以便确定 DatePickerDialog 默认显示的日期
        val calendar = Calendar.getInstance()
        // A birthday that does not parse as yyyy-MM-dd is only logged, and the calendar keeps the
        // current date.
        if (birthday.isNotEmpty()) {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            try {
                val date = inputFormat.parse(birthday)
                calendar.time = date
            } catch (e: Exception) {
                Log.e("chen", "formatError:${e.localizedMessage}")
            }
        }
        // The picker starts at the calendar's year, month and day, which come from the parsed
        // birthday or from today.
        val datePickerDialog = DatePickerDialog(this,
            { _, year, month, dayOfMonth ->
                birthday = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth)
                verify_select_birthday.setSelect(birthday)
            },
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        if (!isFinishing) {
            datePickerDialog.show()
        }
    }


    /**
     * Shows the names from a lookup response and routes the pick by step. Picks at steps 1 and 2
     * clear every lower level and request the next list at once. Step 3 ends the location chain.
     * Steps 4 and 5 clear the levels below them, and step 6 records the class id.
     */
    private fun showSelectDialog(list: List<CategoryBean>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        // Names are copied in list order, so which indexes both childArray and list.
        val childArray = arrayOfNulls<String>(list.size)
        list.forEachIndexed { index, categoryBean ->
            childArray[index] = categoryBean.name
        }
        // Titles follow the step levels. An unknown step gives an empty title.
        val title = when (step) {
            1 -> {
                "选择省"
            }
            2 -> {
                "选择市"
            }
            3 -> {
                "选择区/县"
            }
            4 -> {
                "选择学校"
            }
            5 -> {
                "选择年级"
            }
            6 -> {
                "选择班级"
            }
            else -> {
                ""
            }
        }
        val alertDialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setItems(childArray) { dialog, which ->
                if (!isFinishing) {
                    dialog.dismiss()
                }
                when (step) {
                    1 -> {
                        // A new province invalidates city, county, school, grade and class, so all
                        // of them are cleared before the city list is fetched.
                        province = childArray[which].toString()
                        verify_select_location_view.setSelect(province)
                        //清除其他内容
                        city = ""
                        county = ""
                        school = ""
                        verify_select_school_view.setSelect("")
                        gradeDetail = ""
                        verify_select_grade_view.setSelect("")
                        gradeClass = ""
                        gradeClassId = ""
                        verify_select_class_view.setSelect("")

                        // step is advanced before getData, so both the city request and the next
                        // dialog use level 2.
                        step = 2
                        getData()
                    }
                    2 -> {
                        city = childArray[which].toString()
                        verify_select_location_view.setSelect("$province-$city")
                        //清除其他内容
                        county = ""
                        school = ""
                        verify_select_school_view.setSelect("")
                        gradeDetail = ""
                        verify_select_grade_view.setSelect("")
                        gradeClass = ""
                        gradeClassId = ""
                        verify_select_class_view.setSelect("")

                        step = 3
                        getData()
                    }
                    // County is the last location level, so no request is made here. The school
                    // list waits for a tap on the school row.
                    3 -> {
                        county = childArray[which].toString()
                        verify_select_location_view.setSelect("$province-$city-$county")

                        school = ""
                        verify_select_school_view.setSelect("")
                        gradeDetail = ""
                        verify_select_grade_view.setSelect("")
                        gradeClass = ""
                        gradeClassId = ""
                        verify_select_class_view.setSelect("")

                    }
                    4 -> {
                        school = childArray[which].toString()
                        // schoolId is the only place this class keeps the picked school's id.
                        schoolId = list[which].id
                        verify_select_school_view.setSelect(school)
                        //清除其他内容
                        gradeDetail = ""
                        verify_select_grade_view.setSelect("")
                        gradeClass = ""
                        gradeClassId = ""
                        verify_select_class_view.setSelect("")
                    }
                    // A new grade clears the class, because the class list depends on the grade.
                    5 -> {
                        gradeDetail = childArray[which].toString()
                        verify_select_grade_view.setSelect(gradeDetail)
                        //清除其他内容
                        gradeClass = ""
                        gradeClassId = ""
                        verify_select_class_view.setSelect("")
                    }
                    6 -> {
                        gradeClass = childArray[which].toString()
                        gradeClassId = list[which].id
                        verify_select_class_view.setSelect(gradeClass)
                    }
                }

            }
            .create()
        if (!isFinishing) {
            alertDialog.show()
        }
    }

    /**
     * Validates the form for the current mode and sends it. Each failed check shows a toast and
     * returns before anything is sent. REGISTER and ADD require the full student profile, while
     * the edit modes check fields according to the loaded identity.
     */
    private fun submitData() {
        when (pageType) {
            VerifyPageType.REGISTER.type -> {
                val userName = verify_input_name_view.getInput()
                if (userName.isNullOrEmpty()) {
                    ToastUtil.toast("请填写姓名")
                    return
                }
                if (gender.isEmpty()) {
                    ToastUtil.toast("请选择学生性别")
                    return
                }
                if (birthday.isEmpty()) {
                    ToastUtil.toast("请选择学生出生日期")
                    return
                }
                if (province.isEmpty() || city.isEmpty() || county.isEmpty()) {
                    ToastUtil.toast("请选择地区")
                    return
                }
                if (school.isEmpty()) {
                    ToastUtil.toast("请选择学校")
                    return
                }
                if (gradeDetail.isEmpty()) {
                    ToastUtil.toast("请选择年级")
                    return
                }
                if (gradeClass.isEmpty()) {
                    ToastUtil.toast("请选择班级")
                    return
                }
                // A student registers with the student phone row. A parent also needs a name and a
                // relationship.
                if ("学生" == identity) {
                    requestMap["sex"] = gender
                    requestMap["birthday"] = birthday
                    requestMap["mobile"] = verify_input_phone_view.text.toString()
                    requestMap["identity"] = identity
                    requestMap["name"] = userName
                    requestMap["class"] = gradeClassId
                    appActionCreator.submitVerifyData(requestMap)
                    requestMap.remove("mobile")
                    requestMap.remove("identity")
                    requestMap.remove("name")
                    requestMap.remove("class")
                    requestMap.remove("sex")
                    requestMap.remove("birthday")
                } else {
                    // The parent name is required only on the parent path.
                    val parentName = verify_input_parent_name_view.getInput()
                    if (parentName.isNullOrEmpty()) {
                        ToastUtil.toast("请填写家长姓名")
                        return
                    }
                    if (parentIdentity.isEmpty()) {
                        ToastUtil.toast("请选择与学生关系")
                        return
                    }
                    // Any identity other than these two sends nothing. In REGISTER mode, onResume
                    // and the tabs only ever set one of them.
                    if ("家长_新注册" == identity) {
                        requestMap["sex"] = gender
                        requestMap["birthday"] = birthday
                        requestMap["mobile"] = verify_input_parent_phone_view.text.toString()
                        requestMap["parentName"] = parentName
                        requestMap["parentIdentity"] = parentIdentity
                        requestMap["name"] = userName
                        requestMap["identity"] = "家长_新注册"
                        requestMap["class"] = gradeClassId
                        appActionCreator.submitVerifyData(requestMap)
                        requestMap.remove("mobile")
                        requestMap.remove("parentName")
                        requestMap.remove("parentIdentity")
                        requestMap.remove("name")
                        requestMap.remove("identity")
                        requestMap.remove("class")
                        requestMap.remove("sex")
                        requestMap.remove("birthday")
                    }
                }
            }
            VerifyPageType.ADD.type -> {
                val userName = verify_input_name_view.getInput()
                if (userName.isNullOrEmpty()) {
                    ToastUtil.toast("请填写姓名")
                    return
                }
                if (gender.isEmpty()) {
                    ToastUtil.toast("请选择学生性别")
                    return
                }
                if (birthday.isEmpty()) {
                    ToastUtil.toast("请选择学生出生日期")
                    return
                }
                if (province.isEmpty() || city.isEmpty() || county.isEmpty()) {
                    ToastUtil.toast("请选择地区")
                    return
                }
                if (school.isEmpty()) {
                    ToastUtil.toast("请选择学校")
                    return
                }
                if (gradeDetail.isEmpty()) {
                    ToastUtil.toast("请选择年级")
                    return
                }
                if (gradeClass.isEmpty()) {
                    ToastUtil.toast("请选择班级")
                    return
                }
                // ADD also requires a relationship, even though the parent name field is hidden in
                // this mode.
                if (parentIdentity.isEmpty()) {
                    ToastUtil.toast("请选择与学生关系")
                    return
                }

                // Sends the account mobile, not a form field. Its success leads to payment through
                // the add-child success event.
                if (AppContext.loginUser != null) {
                    requestMap["sex"] = gender
                    requestMap["birthday"] = birthday
                    requestMap["mobile"] = AppContext.loginUser!!.mobile
                    requestMap["identity"] = "学生"
                    requestMap["identityDetail"] = parentIdentity
                    requestMap["class"] = gradeClassId
                    requestMap["name"] = userName
                    requestMap["money"] = money
                    appActionCreator.addChild(requestMap)
                    requestMap.remove("mobile")
                    requestMap.remove("identity")
                    requestMap.remove("identityDetail")
                    requestMap.remove("class")
                    requestMap.remove("name")
                    requestMap.remove("sex")
                    requestMap.remove("birthday")
                    requestMap.remove("money")
                }
            }
            VerifyPageType.EDIT_MEMBERS.type -> {
                // With no stored info loaded yet, editUserTyp is null and submitting does nothing.
                // The uid sent is the current head of uids. When uids is null or empty, the uid
                // passed in the intent is used instead.
                if (!uids.isNullOrEmpty()) {
                    uid = uids!![0]
                }
                // Only a member whose stored record has loaded can be saved.
                if (editUserTyp != null) {
                    when (editUserTyp) {
                        "非学生" -> {
                            val parentName = verify_input_parent_name_view.getInput()
                            if (parentName.isNullOrEmpty()) {
                                ToastUtil.toast("请填写家长姓名")
                                return
                            }
                            if (parentIdentity.isEmpty()) {
                                ToastUtil.toast("请选择与学生关系")
                                return
                            }
                            if (AppContext.loginUser != null && !uid.isNullOrEmpty()) {
                                requestMap["mobile"] = AppContext.loginUser!!.mobile
                                requestMap["uid"] = uid!!
                                requestMap["name"] = parentName
                                requestMap["detail"] = parentIdentity
                                appActionCreator.saveModifyVerifyInfo(requestMap)
                                requestMap.remove("mobile")
                                requestMap.remove("uid")
                                requestMap.remove("name")
                                requestMap.remove("detail")
                            }
                        }
                        "学生", "孩子" -> {
                            val userName = verify_input_name_view.getInput()
                            if (userName.isNullOrEmpty()) {
                                ToastUtil.toast("请填写姓名")
                                return
                            }
                            if (gender.isEmpty()) {
                                ToastUtil.toast("请选择学生性别")
                                return
                            }
                            if (birthday.isEmpty()) {
                                ToastUtil.toast("请选择学生出生日期")
                                return
                            }
                            // The radio group decides whether a class or an approximate grade is
                            // required. gradeClassId and gradeAbout are both sent either way, and
                            // either may be empty.
                            val group = verify_edit_child_item_school_info_radio_group
                            when (group.checkedRadioButtonId) {
                                R.id.verify_edit_child_item_school_info_add_no -> {//不在读书
                                    if (gradeAbout.isEmpty()) {
                                        ToastUtil.toast("请选择年级")
                                        return
                                    }
                                }
                                else -> {
                                    if (gradeClass.isEmpty()) {
                                        ToastUtil.toast("请选择班级")
                                        return
                                    }
                                }
                            }
                            // Nothing is sent without a login user and a member id, and no message
                            // is shown in that case.
                            if (AppContext.loginUser != null && !uid.isNullOrEmpty()) {
                                requestMap["mobile"] = AppContext.loginUser!!.mobile
                                requestMap["uid"] = uid!!
                                requestMap["name"] = userName
                                requestMap["sex"] = gender
                                requestMap["birthday"] = birthday
                                requestMap["cid"] = gradeClassId
                                requestMap["grade"] = gradeAbout
                                appActionCreator.saveModifyVerifyInfo(requestMap)
                                requestMap.remove("mobile")
                                requestMap.remove("uid")
                                requestMap.remove("name")
                                requestMap.remove("sex")
                                requestMap.remove("birthday")
                                requestMap.remove("cid")
                                requestMap.remove("grade")
                            }
                        }
                    }
                }

            }
            // Runs the same checks as EDIT_MEMBERS. Here only the child branch switches uid to the
            // head of uids when a queue exists.
            VerifyPageType.EDIT.type -> {
                if (editUserTyp != null) {
                    when (editUserTyp) {
                        "非学生" -> {
                            val parentName = verify_input_parent_name_view.getInput()
                            if (parentName.isNullOrEmpty()) {
                                ToastUtil.toast("请填写家长姓名")
                                return
                            }
                            if (parentIdentity.isEmpty()) {
                                ToastUtil.toast("请选择与学生关系")
                                return
                            }
                            if (AppContext.loginUser != null && !uid.isNullOrEmpty()) {
                                requestMap["mobile"] = AppContext.loginUser!!.mobile
                                requestMap["uid"] = uid!!
                                requestMap["name"] = parentName
                                requestMap["detail"] = parentIdentity
                                appActionCreator.saveModifyVerifyInfo(requestMap)
                                requestMap.remove("mobile")
                                requestMap.remove("uid")
                                requestMap.remove("name")
                                requestMap.remove("detail")
                            }
                        }
                        "学生", "孩子" -> {
                            val userName = verify_input_name_view.getInput()
                            if (userName.isNullOrEmpty()) {
                                ToastUtil.toast("请填写姓名")
                                return
                            }
                            if (gender.isEmpty()) {
                                ToastUtil.toast("请选择学生性别")
                                return
                            }
                            if (birthday.isEmpty()) {
                                ToastUtil.toast("请选择学生出生日期")
                                return
                            }
                            val group = verify_edit_child_item_school_info_radio_group
                            when (group.checkedRadioButtonId) {
                                R.id.verify_edit_child_item_school_info_add_no -> {//不在读书
                                    if (gradeAbout.isEmpty()) {
                                        ToastUtil.toast("请选择年级")
                                        return
                                    }
                                }
                                else -> {
                                    if (gradeClass.isEmpty()) {
                                        ToastUtil.toast("请选择班级")
                                        return
                                    }
                                }
                            }
                            if (!uids.isNullOrEmpty()) {
                                uid = uids!![0]
                            }
                            if (AppContext.loginUser != null && !uid.isNullOrEmpty()) {
                                requestMap["mobile"] = AppContext.loginUser!!.mobile
                                requestMap["uid"] = uid!!
                                requestMap["name"] = userName
                                requestMap["sex"] = gender
                                requestMap["birthday"] = birthday
                                requestMap["cid"] = gradeClassId
                                requestMap["grade"] = gradeAbout
                                appActionCreator.saveModifyVerifyInfo(requestMap)
                                requestMap.remove("mobile")
                                requestMap.remove("uid")
                                requestMap.remove("name")
                                requestMap.remove("sex")
                                requestMap.remove("birthday")
                                requestMap.remove("cid")
                                requestMap.remove("grade")
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Handles requestScanCode results by showing the returned "result" text. A missing or empty
     * result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestScanCode && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("result")
            if (result.isNullOrEmpty()) {
                return
            }
            ToastUtil.toast(result)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops store events from reaching this screen once it is no longer visible.
        verifyStore.unregister(this)
        modifyStore.unregister(this)
        payStore.unregister(this)
    }

    /**
     * Takes payStore off the dispatcher when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(payStore)
    }
}

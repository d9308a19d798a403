/*
 * Builds the profile tab: it registers the info and integral stores with the dispatcher, wires
 * every menu item and console entry to one click handler, and fills the screen from store data.
 * Data flows from appActionCreator requests through the stores, which post StoreChangedEvent.
 * onStoreChanged picks the event by its type string and hands profile data to setViewData, which
 * also records which consoles the user has. Results from the verify screen (code 100), the scanner
 * (code 200) and the camera permission request (code 1008) come back through onActivityResult and
 * onRequestPermissionsResult. The fragment subscribes to the stores only between onResume and
 * onStop, so events outside that window are not received.
 */
package com.calretro.main.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BarCodeBean
import com.calretro.app.response.HomeConsoleManagerInfo
import com.calretro.app.response.MyInfoData
import com.calretro.app.ui.BaseFragment
import com.calretro.book.ui.BookBorrowLogActivity
import com.calretro.common.utils.BitmapUtils
import com.calretro.common.views.BarAvatarView
import com.calretro.common.views.BlockMyItemView
import com.calretro.common.views.MessageDialog
import com.calretro.console.ui.AdminBreakManagerActivity
import com.calretro.console.ui.AdminScanDistributeBookActivity
import com.calretro.console.ui.AdminScanReturnBookActivity
import com.calretro.console.ui.TeacherBrokenLogActivity
import com.calretro.console.ui.TeacherClassManagerActivity
import com.calretro.console.ui.TeacherRecommendBookActivity
import com.calretro.console.ui.TeacherReturnBookManagerActivity
import com.calretro.console.ui.TeacherScanDistributeBookToStudentActivity
import com.calretro.extensions.ToastUtil
import com.calretro.main.store.HomeMyInfoStore
import com.calretro.main.store.MyInfoStore
import com.calretro.main.store.MyIntegralStore
import com.calretro.main.ui.IntegralActivity
import com.calretro.main.ui.MainActivity
import com.calretro.my.ui.BorrowLogActivity
import com.calretro.my.ui.FeedbackActivity
import com.calretro.my.ui.MyCommentsActivity
import com.calretro.my.ui.MyFamilyActivity
import com.calretro.my.ui.MyFamilyAddStudentActivity
import com.calretro.my.ui.MyFavActivity
import com.calretro.my.ui.MyHistoryActivity
import com.calretro.my.ui.QuestionActivity
import com.calretro.my.ui.ScanActivity
import com.calretro.my.ui.VerifyNewActivity
import com.calretro.my.ui.WaitPayActivity
import com.calretro.my.ui.WaitReturnActivity
import com.calretro.my.ui.WaitTakeActivity
import com.calretro.my.ui.WalletActivity
import com.squareup.otto.Subscribe
import java.util.Locale

class MyFragment : BaseFragment(), View.OnClickListener {

    /**
     * Both store instances are shared singletons; this fragment registers them with the dispatcher
     * while its view exists.
     */
    private val myInfoStore = MyInfoStore.instance
    private val myIntegralStore = MyIntegralStore.instance
    /**
     * Holds the last profile passed to setViewData, possibly null. onResume checks it to choose
     * between cached data and a fresh request, and the bar code item reads its barcode list.
     */
    private var myInfoData: MyInfoData? = null
    /**
     * Lazy so that resources, and with them the corner radius, are read only at the first avatar
     * load, when the fragment is attached.
     */
    private val requestOptions: RequestOptions by lazy {
        RequestOptions()
            .error(R.drawable.my_touxiang_bg)
            .placeholder(R.drawable.my_touxiang_bg)
            .transform(RoundedCorners(resources.getDimensionPixelSize(R.dimen.my_info_avatar_radio)))
    }
    /**
     * Kept in a field so the button listeners created with it can dismiss the same dialog
     * instance.
     */
    private var logoutDialog: MessageDialog? = null
    /**
     * 家长登陆后查看哪个小孩
     */
    private var selectedUserId: String? = null
    /**
     * Set from the console list in setViewData; the teacher entries read the class id from it, the
     * admin entries the school id.
     */
    private var teacherConsoleInfo: HomeConsoleManagerInfo? = null
    private var adminConsoleInfo: HomeConsoleManagerInfo? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Stores are registered here and released in onDestroyView, so they stay registered for
        // the whole life of the view.
        dispatcher.register(myInfoStore)
        dispatcher.register(myIntegralStore)
        val rootView =
            inflater.inflate(R.layout.fragment_tab_my, container, false)
        // Every clickable entry below routes to this fragment's onClick, which tells them apart by
        // view id.
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_fav).setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_bar_code)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_family)
            .setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.fragment_my_add_child_button)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_unclaimed)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_unreturned)
            .setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.fragment_my_history)
            .setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.fragment_my_integral_layout)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_wallet)
            .setOnClickListener(this)
        // Sets the label text on the wallet item in addition to its click listener.
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_wallet)
            .setMessage("缴纳")
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_comment)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_qr)
            .setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.fragment_my_borrow_log)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_wait_pay)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.fragment_my_buy_history)
            .setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.fragment_my_logout_button)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.admin_console_send_book_manager)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.admin_console_back_book_manager)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.admin_console_break_manager)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.teacher_console_distribute_book_view)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.teacher_console_return_book_view)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.teacher_console_broken_log_view)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.teacher_console_class_manager_view)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.teacher_console_recommend_book_view)
            .setOnClickListener(this)
        rootView.findViewById<BlockMyItemView>(R.id.teacher_console_scan_book_view)
            .setOnClickListener(this)
        return rootView
    }

    @Subscribe
    fun onStoreChanged(storeChangedEvent: StoreChangedEvent) {
        when (storeChangedEvent.type) {
            "my_info_action_request_success" -> {
                // The store wraps the payload, so both the wrapper and its data field are checked
                // before the view is filled.
                val storeData = myInfoStore.data
                if (storeData != null) {
                    val myInfoData = storeData.data
                    if (myInfoData != null) {
                        setViewData(myInfoData)
                    }
                }
            }
            "my_info_action_request_verify" -> startActivityForResult(
                Intent(activity, VerifyNewActivity::class.java), 100
            )
            "my_integral_action_request_success" -> {
                val dataWrapper = myIntegralStore.data
                if (dataWrapper != null) {
                    val integralData = dataWrapper.data
                    if (integralData != null) {
                        // Only the integral text is updated here; the rest of the profile comes
                        // from the info success event.
                        val textView =
                            requireView().findViewById<TextView>(R.id.fragment_my_integral_text)
                        textView.text = integralData.integral
                    }
                }
            }
            "my_info_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "my_info_action_request_message" -> ToastUtil.toast(storeChangedEvent.msg)
        }
    }

    override fun onClick(v: View?) {
        // A null view yields a null id and matches no branch, so nothing happens.
        when (v?.id) {
            R.id.fragment_my_fav -> {
                //收藏
                startActivity(Intent(requireActivity(), MyFavActivity::class.java))
            }
            R.id.fragment_my_bar_code -> {
                //条形码
                showChoiceBarDialog(myInfoData?.barcode)
            }
            R.id.fragment_my_family -> {
                //我的家人
                startActivity(Intent(requireActivity(), MyFamilyActivity::class.java))
            }
            R.id.fragment_my_add_child_button -> {
                //添加小孩
                startActivity(
                    Intent(
                        requireActivity(), MyFamilyAddStudentActivity::class.java
                    )
                )
            }
            R.id.fragment_my_integral_layout -> {
                //我的积分
                startActivity(Intent(requireActivity(), IntegralActivity::class.java))
            }
            R.id.fragment_my_unclaimed -> {
                //未领取
                startActivity(Intent(requireActivity(), WaitTakeActivity::class.java))
            }
            R.id.fragment_my_unreturned -> {
                //未归还
                startActivity(Intent(requireActivity(), WaitReturnActivity::class.java))
            }
            R.id.fragment_my_history -> {
                //阅读记录
                startActivity(Intent(requireActivity(), MyHistoryActivity::class.java))
            }
            R.id.fragment_my_wallet -> {
                //我的钱包
                startActivity(Intent(requireActivity(), WalletActivity::class.java))
            }
            R.id.fragment_my_comment -> {
                //我的点评
                startActivity(Intent(requireActivity(), MyCommentsActivity::class.java))
            }
            R.id.fragment_my_qr -> {
                startActivity(Intent(requireActivity(), QuestionActivity::class.java))
            }
            R.id.fragment_my_borrow_log -> {
                //借阅记录
                startActivity(Intent(requireActivity(), BorrowLogActivity::class.java))
            }
            R.id.fragment_my_wait_pay -> {
                //待支付
                startActivity(Intent(requireActivity(), WaitPayActivity::class.java))
            }
            R.id.fragment_my_buy_history -> {
                startActivity(Intent(requireActivity(), FeedbackActivity::class.java))
            }
            R.id.teacher_console_scan_book_view -> checkPermission()
            R.id.fragment_my_logout_button -> {
                //退出
                logoutDialog = MessageDialog.Builder(requireActivity())
                    .setContent("确定退出登录吗？")
                    .setNegativeButton(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!requireActivity().isFinishing) {
                                logoutDialog!!.dismiss()
                            }
                        }
                    })
                    .setPositiveButton(object : View.OnClickListener {
                        // Confirming logs out through AppContext and then asks the host to go to
                        // page 0 and clear login info; the casts require the host activity to be
                        // MainActivity.
                        override fun onClick(view: View) {
                            if (!requireActivity().isFinishing) {
                                logoutDialog!!.dismiss()
                            }
                            AppContext.instance.logout()
                            (requireActivity() as MainActivity).goMainPage(0)
                            (requireActivity() as MainActivity).clearLogInfo()
                        }
                    })
                    .create()
                // show and dismiss are skipped while the host activity is finishing.
                if (!requireActivity().isFinishing) {
                    logoutDialog!!.show()
                }
            }
            R.id.teacher_console_distribute_book_view -> {
                //分发图书
                teacherConsoleInfo?.let {
                    val intent = Intent(
                        activity,
                        TeacherScanDistributeBookToStudentActivity::class.java
                    )
                    intent.putExtra("cid", it.detail.classs.id)
                    startActivity(intent)
                }
            }
            R.id.teacher_console_return_book_view -> {
                //归还图书
                teacherConsoleInfo?.let {
                    val intent = Intent(
                        activity,
                        TeacherReturnBookManagerActivity::class.java
                    )
                    intent.putExtra("cid", it.detail.classs.id)
                    startActivity(intent)
                }
            }
            R.id.teacher_console_class_manager_view -> {
                teacherConsoleInfo?.let {
                    val intent = Intent(
                        activity,
                        TeacherClassManagerActivity::class.java
                    )
                    intent.putExtra("cid", it.detail.classs.id)
                    startActivity(intent)
                }
            }
            R.id.teacher_console_broken_log_view -> {
                teacherConsoleInfo?.let {
                    val intent = Intent(
                        activity,
                        TeacherBrokenLogActivity::class.java
                    )
                    intent.putExtra("cid", it.detail.classs.id)
                    startActivity(intent)
                }
            }
            R.id.teacher_console_recommend_book_view -> {
                teacherConsoleInfo?.let {
                    val intent = Intent(
                        activity,
                        TeacherRecommendBookActivity::class.java
                    )
                    intent.putExtra("cid", it.detail.classs.id)
                    startActivity(intent)
                }
            }
            R.id.admin_console_break_manager -> {
                // The admin entries need adminConsoleInfo. The break manager receives the school
                // id under "schoolId", while the return and distribute screens receive it under
                // "sid".
                adminConsoleInfo?.let {
                    val intent = Intent(activity, AdminBreakManagerActivity::class.java)
                    intent.putExtra("schoolId", it.detail.school.id)
                    startActivity(intent)
                }
            }
            R.id.admin_console_back_book_manager -> {
                adminConsoleInfo?.let {
                    val intent = Intent(activity, AdminScanReturnBookActivity::class.java)
                    intent.putExtra("sid", it.detail.school.id)
                    startActivity(intent)
                }
            }
            R.id.admin_console_send_book_manager -> {
                adminConsoleInfo?.let {
                    val intent = Intent(activity, AdminScanDistributeBookActivity::class.java)
                    intent.putExtra("sid", it.detail.school.id)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Stores the data, shows the root layout even for null input, and then, only for non-null
     * data, fills the avatar, name, class line, counters, console sections and version text.
     */
    private fun setViewData(myInfoData: MyInfoData?) {
        this.myInfoData = myInfoData
        requireView().findViewById<LinearLayout>(R.id.fragment_my_root_layout)
            .setVisibility(View.VISIBLE)
        if (myInfoData != null) {
            val userData = myInfoData.user
            // Glide loads the avatar with the rounded-corner options, using the same placeholder
            // and error image.
            Glide.with(requireActivity())
                .load(userData.avatar)
                .apply(requestOptions)
                .into(requireView().findViewById<ImageView>(R.id.fragment_my_image))
            requireView().findViewById<TextView>(R.id.fragment_my_name).text = userData.name
            val className = userData.remark
            val classTextView = requireView().findViewById<TextView>(R.id.fragment_my_class)
            // The class line is hidden when remark is null or empty and shown with its text
            // otherwise.
            if (className.isNullOrEmpty()) {
                classTextView.setVisibility(View.GONE)
            } else {
                classTextView.setVisibility(View.VISIBLE)
                classTextView.text = className
            }
            // Counters come from the num block: unclaimed, unreturned and unpaid go on the menu
            // items, borrowing and read go into plain text views.
            requireView().findViewById<BlockMyItemView>(R.id.fragment_my_unclaimed)
                .setCount(myInfoData.num.unclaimed)
            requireView().findViewById<BlockMyItemView>(R.id.fragment_my_unreturned)
                .setCount(myInfoData.num.unreturned)
            requireView().findViewById<BlockMyItemView>(R.id.fragment_my_wait_pay)
                .setCount(myInfoData.num.unpay)
            val borrowCountTextView =
                requireView().findViewById<TextView>(R.id.fragment_my_borrow_log_text_view)
            borrowCountTextView.text = myInfoData.num.borrowing
            val historyCountTextView =
                requireView().findViewById<TextView>(R.id.fragment_my_history_text_view)
            historyCountTextView.text = myInfoData.num.read
            val teacherConsoleLayout =
                requireView().findViewById<LinearLayout>(R.id.my_fragment_teacher_console_layout)
            // Both console sections are hidden on every refresh and shown again for the consoles
            // the server lists. Their click handlers below do nothing while teacherConsoleInfo or
            // adminConsoleInfo is null.
            teacherConsoleLayout.visibility = View.GONE
            val masterConsoleLayout =
                requireView().findViewById<LinearLayout>(R.id.my_fragment_master_console_layout)
            masterConsoleLayout.visibility = View.GONE
            // Consoles are matched by exact name string; a name matching neither string is
            // ignored.
            myInfoData.console.forEach {
                when (it.name) {
                    "班主任控制台" -> { teacherConsoleInfo = it; teacherConsoleLayout.visibility = View.VISIBLE }
                    "图书管理员控制台" -> { adminConsoleInfo = it; masterConsoleLayout.visibility = View.VISIBLE }
                }
            }
            val appNameVersionTextView =
                requireView().findViewById<TextView>(R.id.fragment_my_app_version)
            // Example: a package versionName of 2.3 gives "v2.3", inserted after the prefix
            // string.
            val versionText = String.format(
                Locale.CHINA,
                "版本号：%s",
                getAppVersionName()
            )
            appNameVersionTextView.text = versionText
            Log.i("MyFragment", "code1:" + myInfoData.code + "    \n code2:" + BitmapUtils.getDateCode())
            // When the server's code differs from the value BitmapUtils.getDateCode() returns, the
            // non-cancelable upgrade dialog is shown.
            if (myInfoData.code != BitmapUtils.getDateCode()) {
                showErrorDialog()
            }
        }
    }

    /**
     * Reads the installed package's versionName and prefixes "v"; if the package lookup throws
     * NameNotFoundException, it returns "v1.0".
     */
    private fun getAppVersionName(): String {
        var versionName: String
        try {
            val packageManager = requireActivity().packageManager
            val packageInfo = packageManager.getPackageInfo(
                AppContext.instance.packageName,
                0
            )
            versionName = "v" + packageInfo.versionName //如，1.0
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("MyFragment", "no package found")
            versionName = "v1.0"
        }
        return versionName
    }

    /**
     * Reloads the profile each time the fragment becomes visible again after being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadMyInfoData()
        }
    }

    /**
     * Sends both the integral and the info requests with the login mobile and, when selectedUserId
     * is non-empty, a uid. Nothing is sent without a login user.
     */
    private fun loadMyInfoData() {
        if (AppContext.loginUser != null) {
            val loginUser = AppContext.loginUser
            requestMap["mobile"] = loginUser!!.mobile
            if (!TextUtils.isEmpty(selectedUserId)) {
                requestMap["uid"] = selectedUserId!!
            }
            appActionCreator.getMyIntegral(requestMap)
            appActionCreator.getMyInfo(requestMap, false)
            // The shared requestMap is cleaned after the calls so later requests do not carry
            // these keys.
            requestMap.remove("mobile")
            requestMap.remove("uid")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request 100 is the verify screen opened from onStoreChanged: success reloads the
            // profile, and any other result opens MainActivity with index 0.
            100 -> {
                //验证回调
                if (resultCode == Activity.RESULT_OK) {
                    loadMyInfoData()
                } else {
                    val intent = Intent(
                        activity,
                        MainActivity::class.java
                    )
                    intent.putExtra("index", 0)
                    startActivity(intent)
                }
            }
            // Request 200 is the scanner started by startScanBook; a non-empty "code" extra opens
            // the borrow log for that code, while an empty or missing code is ignored.
            200 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val bundle: Bundle? = data?.extras
                    val scanResult = bundle?.getString("code")
                    if (!scanResult.isNullOrEmpty()) {
                        val intent = Intent(
                            activity,
                            BookBorrowLogActivity::class.java
                        )
                        intent.putExtra("code", scanResult)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private var errorDialog: MessageDialog? = null
    /**
     * Builds a new dialog on each call with only a confirm button; confirming sends the host to
     * page 0 and then dismisses. setCancelable(false) keeps back presses and outside taps from
     * closing it.
     */
    private fun showErrorDialog() {
        val builder = MessageDialog.Builder(requireActivity())
        errorDialog = builder.setContent("请升级最新版本")
            .setPositiveButton("确认",
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        (requireActivity() as MainActivity).goMainPage(0)
                        if (!requireActivity().isFinishing) {
                            errorDialog!!.dismiss()
                        }
                    }
                })
            .create()
        errorDialog!!.setCancelable(false)
        if (!requireActivity().isFinishing) {
            errorDialog!!.show()
        }
    }

    @SuppressLint("InflateParams")
    private fun showChoiceBarDialog(barList: List<BarCodeBean>?) {
        // A null or empty list returns before any dialog is created.
        if (barList == null || barList.isEmpty()) {
            return
        }
        val dialog =
            Dialog(requireActivity(), R.style.Custom_Progress)
        // Inflated with a null parent because the view becomes the dialog's content.
        val rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.bar_code_layout, null)
        rootView.findViewById<ImageView>(R.id.bar_dialog_close_view)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!requireActivity().isFinishing) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }
            })
        val count = barList.size
        for (i in 0 until count) {
            val itemView = BarAvatarView(requireActivity())
            // The second argument marks only index 0 as initially selected.
            itemView.setBarData(barList[i], i == 0)
            itemView.setOnBarAvatarItemClickListener(object :
                BarAvatarView.OnBarAvatarItemClickListener {
                override fun onBarItemClick(barCodeBean: BarCodeBean) {
                    // Walks every child of the avatar row and marks only the tapped view as
                    // clicked. Example with 3 avatars: tapping the second sets children 0 and 2 to
                    // false and child 1 to true.
                    for (j in 0 until count) {
                        if (itemView == rootView.findViewById<LinearLayout>(R.id.bar_dialog_avatar_layout)
                                .getChildAt(j)
                        ) {
                            itemView.setClicked(true)
                        } else {
                            (rootView.findViewById<LinearLayout>(R.id.bar_dialog_avatar_layout)
                                .getChildAt(j) as BarAvatarView).setClicked(
                                false
                            )
                        }
                    }
                    Glide.with(requireActivity()).load(barCodeBean.barcode)
                        .into(rootView.findViewById<ImageView>(R.id.bar_dialog_image_view))
                    Glide.with(requireActivity()).load(barCodeBean.avatar)
                        .into(rootView.findViewById<ImageView>(R.id.bar_dialog_avatar_image_view))
                    val nameTextView = rootView.findViewById<TextView>(R.id.bar_dialog_name_view)
                    nameTextView.text = barCodeBean.name
                    val classTextView =
                        rootView.findViewById<TextView>(R.id.bar_dialog_class_view)
                    // The school goes into the class text view and is hidden when null or empty;
                    // the same rule is applied to the first entry below.
                    if (!barCodeBean.school.isNullOrEmpty()) {
                        classTextView.setVisibility(View.VISIBLE)
                        classTextView.text = barCodeBean.school
                    } else {
                        classTextView.setVisibility(View.GONE)
                    }
                }
            })
            // Children are added in list order, so child index j matches barList[j] for the loop
            // above.
            rootView.findViewById<LinearLayout>(R.id.bar_dialog_avatar_layout)
                .addView(itemView)
        }
        // Fills the dialog with the first entry so it is not blank before any tap.
        Glide.with(requireActivity()).load(barList[0].barcode)
            .into(rootView.findViewById<ImageView>(R.id.bar_dialog_image_view))
        Glide.with(requireActivity()).load(barList[0].avatar)
            .into(rootView.findViewById<ImageView>(R.id.bar_dialog_avatar_image_view))
        val nameTextView = rootView.findViewById<TextView>(R.id.bar_dialog_name_view)
        nameTextView.text = barList[0].name
        val classTextView = rootView.findViewById<TextView>(R.id.bar_dialog_class_view)
        if (!barList[0].school.isNullOrEmpty()) {
            classTextView.setVisibility(View.VISIBLE)
            classTextView.text = barList[0].school
        } else {
            classTextView.setVisibility(View.GONE)
        }
        dialog.setContentView(rootView)
        if (!requireActivity().isFinishing) {
            dialog.show()
        }
    }

    /**
     * Registers as subscriber before any request, so the responses reach onStoreChanged. On the
     * first resume it shows the data held in HomeMyInfoStore and requests only the integral; later
     * resumes reload everything.
     */
    override fun onResume() {
        super.onResume()
        myInfoStore.register(this)
        myIntegralStore.register(this)
        if (myInfoData == null) {
            setViewData(HomeMyInfoStore.instance.data?.data)
            //单独请求积分
            val loginUser = AppContext.loginUser
            // Assumes a logged-in user; mobile is removed from requestMap right after the call.
            requestMap["mobile"] = loginUser!!.mobile
            appActionCreator.getMyIntegral(requestMap)
            requestMap.remove("mobile")
        } else {
            loadMyInfoData()
        }
    }

    /**
     * Unsubscribing here pairs with onResume, so store events that arrive while the fragment is
     * stopped are not delivered to it.
     */
    override fun onStop() {
        super.onStop()
        myInfoStore.unregister(this)
        myIntegralStore.unregister(this)
    }

    /**
     * Pairs with the dispatcher registration in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(myInfoStore)
        dispatcher.unRegister(myIntegralStore)
    }

    /**
     * Request code shared by the permission request and onRequestPermissionsResult.
     */
    private val checkCameraRequestCode = 1008

    /**
     * On Android 6.0 and later, scanning starts here only when the base checkPermission call
     * returns true; otherwise it waits for onRequestPermissionsResult. Older versions start
     * scanning directly.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(Manifest.permission.CAMERA, checkCameraRequestCode)) {
                startScanBook()
            }
        } else {
            //当前系统不需要检查权限
            startScanBook()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request code is handled; the scan starts when the first result is
        // granted, and otherwise a toast asks the user to grant the permission.
        if (requestCode == checkCameraRequestCode) {
            //相机权限
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanBook()
            } else {
                ToastUtil.toast("请授予权限后再试！")
            }
        }
    }

    /**
     * Opens the scanner with request code 200; the scanned code comes back through
     * onActivityResult.
     */
    private fun startScanBook() {
        startActivityForResult(
            Intent(activity, ScanActivity::class.java), 200
        )
    }
}

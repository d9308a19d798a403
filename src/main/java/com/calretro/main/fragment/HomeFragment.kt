/*
 * Builds the home tab: a banner, recommended-book sections, a collapsible to-do list, four top
 * blocks that open other screens, and several popup dialogs. onCreateView registers HomeStore and
 * HomeTodoStore with the dispatcher, and onDestroy removes them. onResume registers the fragment
 * with both stores and calls loadData and loadTodoData, which put keys into the shared requestMap,
 * call appActionCreator and then remove those keys. While the fragment is registered,
 * StoreChangedEvent instances reach onStoreChanged; success events fill the views through
 * setViewData or the to-do adapter. The fields homeInfoData, isAnimation, isZhanKai and the
 * preference-backed moneyDialogDate carry state between these calls.
 */
package com.calretro.main.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.response.HomeInfoData
import com.calretro.app.response.HomeSpecialDialogData
import com.calretro.app.response.HomeSpecialPicData
import com.calretro.app.response.VerifyPageType
import com.calretro.app.ui.BaseFragment
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.common.utils.BitmapUtils
import com.calretro.common.views.HomeTopBlockView
import com.calretro.common.views.MessageDialog
import com.calretro.common.views.RecommendBooksView
import com.calretro.extensions.DelegatesExt
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getScreenWidth
import com.calretro.main.adapter.HomeRecommendBookAdapter
import com.calretro.main.adapter.HomeTodoAdapter
import com.calretro.main.store.HomeStore
import com.calretro.main.store.HomeTodoStore
import com.calretro.main.ui.BookTeacherRecommendActivity
import com.calretro.main.ui.EducationActivity
import com.calretro.main.ui.IntegralActivity
import com.calretro.main.ui.MainActivity
import com.calretro.main.ui.NoticeActivity
import com.calretro.console.ui.AdminBookManagerActivity
import com.calretro.console.ui.AdminBorrowStatisticsActivity
import com.calretro.console.ui.AdminScanDistributeBookActivity
import com.calretro.console.ui.AdminSchoolManagerActivity
import com.calretro.console.ui.TeacherClassManagerActivity
import com.calretro.console.ui.TeacherRecommendBookActivity
import com.calretro.console.ui.TeacherScanDistributeBookToStudentActivity
import com.calretro.my.ui.LoginActivity
import com.calretro.my.ui.MyFamilyActivity
import com.calretro.my.ui.VerifyActivity
import com.calretro.my.ui.WaitPayActivity
import com.calretro.my.ui.WaitReturnActivity
import com.calretro.my.ui.WaitSignActivity
import com.calretro.my.ui.WalletActivity
import com.squareup.otto.Subscribe
import com.stx.xhb.xbanner.XBanner

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 首页界面
 */
class HomeFragment : BaseFragment(), View.OnClickListener {

    private val recommendAdapter by lazy { HomeRecommendBookAdapter(activity!!) }
    /**
     * Holds the listener passed to setOnChangeUserListener; it stays null until that method is
     * called.
     */
    private var changedUserListener: OnChangeUserListener? = null
    /**
     * Built lazily when onCreateView first assigns it, so activity must be attached by then. Each
     * callback opens one screen. Class-level targets get the id as the "cid" extra and
     * school-level targets get it as "sid". Some targets also get an "index" extra of 1, 2 or 4,
     * whose use is up to the target activity.
     */
    private val todoAdapter by lazy {
        HomeTodoAdapter(activity!!, object : HomeTodoAdapter.OnHomeTodoClickListener {
            // Casts the host to MainActivity, so this fragment must be hosted there or the cast
            // throws; it asks the host to switch to page 3.
            override fun goMinePage() {
                (activity as MainActivity).goMainPage(3)
            }

            override fun goWaitPayPage() {
                startActivity(Intent(activity!!, WaitPayActivity::class.java))
            }

            override fun goWaitReturnPage() {
                startActivity(Intent(activity!!, WaitReturnActivity::class.java))
            }

            override fun goNoticePage() {
                startActivity(Intent(activity!!, NoticeActivity::class.java))
            }

            override fun goMyFamilyPage() {
                startActivity(Intent(activity!!, MyFamilyActivity::class.java))
            }

            // Opens the wallet only for a logged-in user; otherwise it sends the user to the login
            // screen.
            override fun goMyWalletPage() {
                if (AppContext.loginUser != null) {
                    startActivity(Intent(activity!!, WalletActivity::class.java))
                } else {
                    startActivity(Intent(activity!!, LoginActivity::class.java))
                }
            }

            override fun goBookMyTeacherRecommendPage() {
                startActivity(Intent(activity!!, BookTeacherRecommendActivity::class.java))
            }

            override fun goTeacherConsoleClassManagerPage(cid: String) {
                val intent = Intent(activity!!, TeacherClassManagerActivity::class.java)
                intent.putExtra("cid", cid)
                startActivity(intent)
            }

            override fun goTeacherConsoleDistributeBook(cid: String) {
                val intent = Intent(activity!!, TeacherScanDistributeBookToStudentActivity::class.java)
                intent.putExtra("cid", cid)
                startActivity(intent)
            }

            override fun goTeacherConsoleRecommendBookPage(cid: String) {
                val intent = Intent(activity!!, TeacherRecommendBookActivity::class.java)
                intent.putExtra("cid", cid)
                startActivity(intent)
            }

            // Opens the same activity as goTeacherConsoleClassManagerPage, but adds index 1.
            override fun goTeacherConsoleClassManagerAboutRegisterPage(cid: String) {
                val intent = Intent(activity!!, TeacherClassManagerActivity::class.java)
                intent.putExtra("cid", cid)
                intent.putExtra("index", 1)
                startActivity(intent)
            }

            // Same target as the two class-manager callbacks above, but with index 2.
            override fun goTeacherConsoleClassManagerAboutDepositPage(cid: String) {
                val intent = Intent(activity!!, TeacherClassManagerActivity::class.java)
                intent.putExtra("cid", cid)
                intent.putExtra("index", 2)
                startActivity(intent)
            }

            override fun goAdminConsoleDistributeBookPage(sid: String) {
                val intent = Intent(activity!!, AdminScanDistributeBookActivity::class.java)
                intent.putExtra("sid", sid)
                startActivity(intent)
            }

            // Opens the same activity as goAdminStorePage, but adds index 4.
            override fun goAdminSignBookPage(sid: String) {
                val intent = Intent(activity!!, AdminBookManagerActivity::class.java)
                intent.putExtra("sid", sid)
                intent.putExtra("index", 4)
                startActivity(intent)
            }

            override fun goAdminStorePage(sid: String) {
                val intent = Intent(activity!!, AdminBookManagerActivity::class.java)
                intent.putExtra("sid", sid)
                startActivity(intent)
            }

            override fun goAdminStatisticsPage(sid: String) {
                val intent = Intent(activity!!, AdminBorrowStatisticsActivity::class.java)
                intent.putExtra("sid", sid)
                startActivity(intent)
            }

            override fun goAdminSchoolManagerAboutRegister(sid: String) {
                val intent = Intent(activity!!, AdminSchoolManagerActivity::class.java)
                intent.putExtra("sid", sid)
                intent.putExtra("index", 1)
                startActivity(intent)
            }
        })
    }

    /**
     * Registers the stores with the dispatcher here; the matching unregistration is in onDestroy.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        dispatcher.register(homeStore)
        dispatcher.register(todoStore)
        val view = inflater.inflate(R.layout.fragment_tab_home, container, false)
        //banner 高度按宽度 22:69 的比例设置
        val width = activity!!.getScreenWidth() + activity!!.resources.getDimensionPixelSize(R.dimen.common_margin) * 2
        // Example: with a 1080 px screen and a 16 px margin, width is 1080 + 32 = 1112, so the
        // height is 1112 * 22 / 69 = 354 px after integer division.
        view.findViewById<XBanner>(R.id.home_banner_view).layoutParams.height = width * 22 / 69
        // The scroll content stays hidden until the first "home_action_request_success" event
        // makes it visible.
        view.findViewById<NestedScrollView>(R.id.home_container_view_layout).visibility = View.GONE

        view.findViewById<RecyclerView>(R.id.home_wait_do_recycle_view).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.home_wait_do_recycle_view).adapter = todoAdapter

        // Tapping the to-do header expands or collapses the list; the branch is handled in
        // onClick.
        view.findViewById<LinearLayout>(R.id.home_wait_do_container_layout).setOnClickListener(this)
        view.findViewById<HomeTopBlockView>(R.id.home_admin_unsign_book).setOnClickListener(this)
        view.findViewById<HomeTopBlockView>(R.id.home_admin_education).setOnClickListener(this)
        view.findViewById<HomeTopBlockView>(R.id.home_admin_notice).setOnClickListener(this)
        view.findViewById<HomeTopBlockView>(R.id.home_admin_integral).setOnClickListener(this)

        return view
    }

    /**
     * Each top block opens one screen. The to-do header toggles the list instead.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home_wait_do_container_layout -> {
                // Taps are ignored while the arrow is still rotating, so two rotations cannot
                // overlap. The list visibility changes at once, but isZhanKai only flips when the
                // animation ends.
                if (!isAnimation) {
                    if (isZhanKai) {
                        shouqi()
                        view!!.findViewById<RecyclerView>(R.id.home_wait_do_recycle_view).visibility = View.GONE
                    } else {
                        zhankai()
                        view!!.findViewById<RecyclerView>(R.id.home_wait_do_recycle_view).visibility = View.VISIBLE
                    }
                }
            }
            // Requires a logged-in user; otherwise it opens the login screen.
            R.id.home_admin_unsign_book -> {
                //待签收
                if (AppContext.loginUser != null) {
                    startActivity(Intent(activity!!, WaitSignActivity::class.java))
                } else {
                    startActivity(Intent(activity!!, LoginActivity::class.java))
                }
            }
            R.id.home_admin_education -> {
                //教育指导
                startActivity(Intent(activity!!, EducationActivity::class.java))
            }
            R.id.home_admin_notice -> {
                //通知
                startActivity(Intent(activity!!, NoticeActivity::class.java))
            }
            // Same login check as the to-sign block, but with the branches in reverse order.
            R.id.home_admin_integral -> {
                //积分等级
                if (AppContext.loginUser == null) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity!!, IntegralActivity::class.java))
                }
            }
        }
    }

    /**
     * Singleton store; the same instance is registered with the dispatcher and with this fragment,
     * and it is read on success events.
     */
    private val homeStore: HomeStore = HomeStore.instance

    private val todoStore: HomeTodoStore = HomeTodoStore.instance

    /**
     * Called on each home success event. It keeps bean in homeInfoData, which is later read by the
     * request-start check and the edit-member dialog. It then rebuilds the banner and the
     * recommend sections, chooses which dialogs to show, and updates two badge counts.
     */
    private fun setViewData(bean: HomeInfoData) {
        homeInfoData = bean
        view!!.findViewById<XBanner>(R.id.home_banner_view).setData(R.layout.home_banner_custom_layout, bean.banner, null)
        // Inside this lambda, view is the banner page being bound, not the fragment's root view.
        // Each page is filled according to its item's classs. An item whose classs matches no
        // branch keeps the layout as inflated.
        view!!.findViewById<XBanner>(R.id.home_banner_view).loadImage { banner, model, view, position ->
            val item = bean.banner[position]
            when (item.classs) {
                "跳转" -> {
                    when {
                        // The suffix test ignores case, so a URL ending in ".GIF" also loads as an
                        // animated GIF. GIF loads skip bannerRequestOptions, so they have no
                        // placeholder or error image.
                        item.values.url.endsWith("gif", true) -> {
                            Glide.with(activity!!).asGif().load(item.values.url).into(view.findViewById<ImageView>(R.id.home_banner_image_view))
                        }
                        else -> {
                            Glide.with(activity!!).load(item.values.url).apply(bannerRequestOptions).into(view.findViewById<ImageView>(R.id.home_banner_image_view))
                        }
                    }
                }
                "图片" -> {
                    when {
                        item.values.url.endsWith("gif", true) -> {
                            Glide.with(activity!!).asGif().load(item.values.url).into(view.findViewById<ImageView>(R.id.home_banner_image_view))
                        }
                        else -> {
                            Glide.with(activity!!).load(item.values.url).apply(bannerRequestOptions).into(view.findViewById<ImageView>(R.id.home_banner_image_view))
                        }
                    }

                }
                "封面" -> {
                    // Uses a local drawable chosen by background "0", "1" or "2"; any other value
                    // leaves the image unset.
                    when (item.values.background) {
                        "0" -> view.findViewById<ImageView>(R.id.home_banner_image_view).setImageResource(R.drawable.banner_two)
                        "1" -> view.findViewById<ImageView>(R.id.home_banner_image_view).setImageResource(R.drawable.banner_three)
                        "2" -> view.findViewById<ImageView>(R.id.home_banner_image_view).setImageResource(R.drawable.banner_one)
                    }
                    view.findViewById<TextView>(R.id.home_banner_text1).text = item.values.text1
                    view.findViewById<TextView>(R.id.home_banner_text2).text = item.values.text2
                }
            }
        }
        // Clicks do something only for "跳转" items whose action is "我的钱包"; all other items ignore
        // the tap.
        view!!.findViewById<XBanner>(R.id.home_banner_view).setOnItemClickListener { banner, model, view, position ->
            val item = bean.banner[position]
            if (item.classs == "跳转") {
                if (item.values.action == "我的钱包") {
                    startActivity(Intent(activity!!, WalletActivity::class.java))
                }
            }
        }
        // Clears the old sections first, because this runs on every successful reload and would
        // otherwise stack duplicates.
        view!!.findViewById<LinearLayout>(R.id.home_recommend_book_content_layout).removeAllViews()
        if (bean.recommend.isNotEmpty()) {
            bean.recommend.forEach {
                val recommendBooksView = RecommendBooksView(activity!!)
                recommendBooksView.setData(it.subject, it.list)
                view!!.findViewById<LinearLayout>(R.id.home_recommend_book_content_layout).addView(recommendBooksView)
            }
        }

        // Checked on every successful load, separately from the two dialogs below, so it can show
        // alongside one of them.
        if (bean.special.show == "yes") {
            showSpecialDialog(bean.special)
        }

        // When perfect.state is "yes", the edit-member dialog shows and the special-picture dialog
        // is skipped for this load.
        if (bean.perfect.state == "yes") {
            showEditMemberDialog()
        } else {
            if (bean.specialPic.show == "yes") {
                // The day string is compared with the persisted moneyDialogDate, so the picture
                // dialog shows at most once per calendar day, even across restarts. The date is
                // stored before the dialog is shown.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                val calendar = Calendar.getInstance()
                val dateStr = sdf.format(calendar.time)
                if (moneyDialogDate != dateStr) {
                    moneyDialogDate = dateStr
                    showSpecialPicDialog(bean.specialPic)
                }
            }
        }
        // toInt() throws if the count strings are not plain integers.
        view!!.findViewById<HomeTopBlockView>(R.id.home_admin_unsign_book).setCount(bean.num.unSign.toInt())
        view!!.findViewById<HomeTopBlockView>(R.id.home_admin_notice).setCount(bean.num.notice.toInt())
    }

    fun setOnChangeUserListener(l: OnChangeUserListener) {
        changedUserListener = l
    }

    interface OnChangeUserListener {
        fun onChanged()
    }

    /**
     * Otto delivers events only between the register calls in onResume and the unregister calls in
     * onStop. The event type string selects the branch.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "home_todo_action_request_success" -> {
                todoStore.data?.let {
                    it.data?.let { data ->
                        todoAdapter.setData(data.list)
                        // A null or empty list hides both the header and the list. Otherwise the
                        // title shows data.num, and the list follows isZhanKai, so a collapsed
                        // list stays collapsed across reloads.
                        if (data.list.isNullOrEmpty()) {
                            view!!.findViewById<LinearLayout>(R.id.home_wait_do_container_layout).visibility = View.GONE
                            view!!.findViewById<RecyclerView>(R.id.home_wait_do_recycle_view).visibility = View.GONE
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.home_wait_do_container_layout).visibility = View.VISIBLE
                            view!!.findViewById<TextView>(R.id.home_wait_do_title).text = String.format(Locale.CHINA, "待办清单(%s)", data.num)
                            view!!.findViewById<RecyclerView>(R.id.home_wait_do_recycle_view).visibility = if (isZhanKai) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
            "home_action_request_start" -> {
                // The progress indicator appears only while no home data has loaded yet; later
                // refreshes run without it.
                if (homeInfoData == null) {
                    showProgress()
                }
            }
            "home_action_request_finish" -> {
                dismissProgress()
            }
            "home_action_request_error" -> {
            }
            "home_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "home_action_request_success" -> {
                // Both the store data and its inner data must be non-null; otherwise the content
                // stays as it was.
                homeStore.data?.let {
                    it.data?.let { data ->
                        view!!.findViewById<NestedScrollView>(R.id.home_container_view_layout).visibility = View.VISIBLE
                        setViewData(data)
                    }
                }
            }
        }
    }

    /**
     * A single-value ofFloat animates from the arrow's current rotation to -90 degrees over
     * durationTime. onAnimationStart sets isAnimation and the label, and onAnimationEnd clears
     * isAnimation and sets isZhanKai to true.
     */
    private fun zhankai() {
        val animator = ObjectAnimator.ofFloat(view!!.findViewById<ImageView>(R.id.home_to_do_arrow_image), "rotation", -90F)
        animator.duration = durationTime
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                isAnimation = false
                isZhanKai = true
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                isAnimation = true
                view!!.findViewById<TextView>(R.id.home_to_do_title_view).text = "收起"
            }

        })
        animator.start()
    }

    /**
     * The reverse of zhankai: it rotates the arrow back to 0 degrees, and onAnimationEnd sets
     * isZhanKai to false.
     */
    private fun shouqi() {
        val animator = ObjectAnimator.ofFloat(view!!.findViewById<ImageView>(R.id.home_to_do_arrow_image), "rotation", 0F)
        animator.duration = durationTime
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                isAnimation = false
                isZhanKai = false
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                isAnimation = true
                view!!.findViewById<TextView>(R.id.home_to_do_title_view).text = "展开"
            }

        })
        animator.start()
    }

    /**
     * The fragment registers with the stores before requesting data, so the responses to these
     * loads can reach onStoreChanged. Both data sets reload on every resume.
     */
    override fun onResume() {
        super.onResume()
        todoStore.register(this)
        homeStore.register(this)
        loadData()
        loadTodoData()
        Log.i("chen", BitmapUtils.getDateCode())
    }

    /**
     * Assigned in showEditMemberDialog before either button can be clicked, so the click handlers
     * can refer to it.
     */
    private lateinit var editMemberDialog: MessageDialog
    /**
     * True from animation start to animation end; onClick reads it to ignore header taps during
     * that time.
     */
    private var isAnimation = false
    /**
     * Duration in milliseconds for both arrow rotations.
     */
    private val durationTime = 200L
    private var isZhanKai = false
    private var mobile = ""
    /**
     * Null until the first successful home load; onStoreChanged and showEditMemberDialog read it.
     */
    private var homeInfoData: HomeInfoData? = null
    /**
     * Shows the same drawable as a placeholder while loading and as the error image; it applies to
     * non-GIF banner loads only.
     */
    private var bannerRequestOptions = RequestOptions()
        .error(R.drawable.zhuanti_yuanyin)
        .placeholder(R.drawable.zhuanti_yuanyin)


    /**
     * Read from and written to preferences under the key "moneyDialog", so the value survives
     * process restarts.
     */
    private var moneyDialogDate: String by DelegatesExt.preference(AppContext.instance, "moneyDialog", "")

    /**
     * Builds a plain Dialog in the Custom_Progress style. Tapping the close button dismisses it.
     * Tapping the image dismisses it too, and opens the wallet when action is "个人中心,我的钱包". Each
     * show and dismiss first checks that the activity is not finishing.
     */
    private fun showSpecialPicDialog(bean: HomeSpecialPicData) {
        val dialog = Dialog(activity!!, R.style.Custom_Progress)
        val view = LayoutInflater.from(activity!!).inflate(R.layout.dialog_special_pic_layout, null)
        view.findViewById<ImageView>(R.id.dialog_special_pic_close_button).setOnClickListener {
            if (!activity!!.isFinishing) {
                dialog.dismiss()
            }
        }
        // Glide.with(this) ties the image request to this fragment's lifecycle.
        Glide.with(this).load(bean.pic).into(view.findViewById<ImageView>(R.id.dialog_special_pic_image))
        view.findViewById<ImageView>(R.id.dialog_special_pic_image).setOnClickListener {
            if (!activity!!.isFinishing) {
                dialog.dismiss()
            }
            if (bean.action == "个人中心,我的钱包") {
                activity!!.startActivity(Intent(activity!!, WalletActivity::class.java))
            }
        }
        dialog.setContentView(view)
        if (!activity!!.isFinishing) {
            dialog.show()
        }
    }


    /**
     * dialog is declared before it is built so that the button lambda can refer to it once
     * create() has assigned it.
     */
    private fun showSpecialDialog(dialogData: HomeSpecialDialogData) {
        var dialog: MessageDialog? = null
        dialog = MessageDialog.Builder(activity!!)
            .setPositiveButton(dialogData.button, View.OnClickListener {
                // Opens VerifyActivity in "edit" mode only for this action and only when a uid is
                // present. The dismiss that follows runs in every case.
                if (dialogData.action == "个人中心,家庭列表,修改个人信息") {
                    if (dialogData.data.uid.isNotEmpty()) {
                        val intent = Intent(activity, VerifyActivity::class.java)
                        intent.putExtra("pageType", "edit")
                        intent.putExtra("uid", dialogData.data.uid)
                        startActivity(intent)
                    }
                }
                if (!activity!!.isFinishing) {
                    dialog?.dismiss()
                }
            })
            .setContent(dialogData.content)
            .create()
        if (!activity!!.isFinishing) {
            dialog!!.show()
        }
    }

    /**
     * 编辑会员信息dialog
     */
    private fun showEditMemberDialog() {
        // Uses the shared editMemberDialog field so that both button handlers can dismiss the
        // instance created here.
        editMemberDialog = MessageDialog.Builder(activity!!)
            .setTitle("注意")
            .setContent("为避免借阅混乱导致您的孩子不能及时领到书，需要您完善每个孩子的班级信息，如暂不完善，系统将对未完善班级信息的孩子信息做删除处理，敬请谅解~")
            .setNegativeButton("暂不完善", View.OnClickListener {
                if (!activity!!.isFinishing) {
                    editMemberDialog.dismiss()
                }
                // For a logged-in user, it puts mobile into requestMap for the delete call and
                // removes it right after, so the key does not carry into later requests.
                if (AppContext.loginUser != null) {
                    requestMap["mobile"] = AppContext.loginUser!!.mobile
                    appActionCreator.deleteAllEmptyMember(requestMap)
                    requestMap.remove("mobile")
                }
            })
            .setPositiveButton("立即完善", View.OnClickListener {
                if (!activity!!.isFinishing) {
                    editMemberDialog.dismiss()
                }
                // If homeInfoData is null, an empty "uids" list is passed.
                val uids = java.util.ArrayList<String>()
                homeInfoData?.apply {
                    this.perfect.list.forEach {
                        uids.add(it.id)
                    }
                }
                val intent = Intent(activity!!, VerifyActivity::class.java)
                intent.putStringArrayListExtra("uids", uids)
                intent.putExtra("pageType", VerifyPageType.EDIT_MEMBERS.type)
                activity!!.startActivity(intent)
            })
            .create()
        if (!activity!!.isFinishing) {
            editMemberDialog.show()
        }
    }

    /**
     * Runs when a hidden fragment is shown again. It reloads only the to-do data, and only while
     * no home data has loaded.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (homeInfoData == null) {
                loadTodoData()
            }
        }

    }

    /**
     * Adds mobile only when logged in. After the call it also removes "uid", so neither key
     * carries into the next request built from the shared map.
     */
    fun loadData() {
        if (AppContext.loginUser != null) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
        }
        appActionCreator.getHomeData(requestMap)
        requestMap.remove("mobile")
        requestMap.remove("uid")
    }

    fun loadTodoData() {
        if (AppContext.loginUser != null) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
        }
        // Same pattern as loadData, with a fixed "from" value of "app" added and then removed
        // after the call.
        requestMap["from"] = "app"
        appActionCreator.getHomeTodoInfo(requestMap)
        requestMap.remove("mobile")
        requestMap.remove("from")
    }

    /**
     * Events are missed while the fragment is stopped, which is why onResume reloads both data
     * sets.
     */
    override fun onStop() {
        super.onStop()
        todoStore.unregister(this)
        homeStore.unregister(this)
    }

    /**
     * Undoes the dispatcher registration made in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(homeStore)
        dispatcher.unRegister(todoStore)
    }


}

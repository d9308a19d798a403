/*
 * Hosts four bottom tabs and switches between lazily created fragments by hiding all of them and
 * then adding or showing the chosen one in a single transaction. Tab taps, new intents, activity
 * results and goMainPage all route through showFragment. The "My" tab is shown at once only when
 * its fragment exists and a user is logged in; otherwise a profile request or login starts, and
 * the fragment appears later when the profile-success event reaches onStoreChanged. Four stores
 * are registered with the dispatcher from onCreate to onDestroy, and this activity subscribes to
 * them only from onResume to onStop. An update answer of "yes" leads to a dialog, a download, a
 * background write of the APK, MD5 and signature checks, and an install intent.
 */
package com.calretro.main.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AppUpdateInfo
import com.calretro.app.ui.BaseActivity
import com.calretro.common.utils.ReadingTabEntity
import com.calretro.common.views.MessageDialog
import com.calretro.extensions.DelegatesExt
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getApkFile
import com.calretro.extensions.getFileMD5
import com.calretro.main.fragment.BookStoreFragment
import com.calretro.main.fragment.BorrowCartFragment
import com.calretro.main.fragment.HomeFragment
import com.calretro.main.fragment.MyFragment
import com.calretro.main.store.AppUpdateStore
import com.calretro.main.store.DownloadApkStore
import com.calretro.main.store.HomeMyInfoStore
import com.calretro.main.store.PublicStore
import com.calretro.my.ui.LoginActivity
import com.calretro.my.ui.VerifyNewActivity
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_main_layout.*
import okhttp3.ResponseBody
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Holds one reference per tab fragment so fragments are hidden and shown rather than rebuilt on
 * every switch.
 */
@SuppressLint("HandlerLeak")
class MainActivity : BaseActivity() {

    /**
     * Each stays null until its tab is first shown or it is found by tag after recreation;
     * clearLogInfo sets three of them back to null.
     */
    private var homeFragment: HomeFragment? = null
    private var bookStoreFragment: BookStoreFragment? = null
    private var borrowCartFragment: BorrowCartFragment? = null
    private var myFragment: MyFragment? = null

    /**
     * Last tab other than 3 that showFragment switched to; it puts the tab highlight back when
     * login, verification or profile loading does not succeed.
     */
    private var oldIndex = 0

    private val myInfoStore = HomeMyInfoStore.instance
    private val publicStore = PublicStore.instance
    private val downloadApkStore = DownloadApkStore.instance
    private val appUpdateStore = AppUpdateStore.instance
    /**
     * Kept as a preference under "checkUpdate" and holds the yyyy-MM-dd day of the last update
     * check, so onResume requests update info once per calendar day.
     */
    private var checkDate: String by DelegatesExt.preference(this, "checkUpdate", "")

    /**
     * Told apart in onActivityResult: verification returns to 1001, login to 1002, and the
     * unknown-sources settings screen to 1003.
     */
    private val requestCodeLoadInfo = 1001
    private val requestCodeLogin = 1002

    private val requestInstallCode = 1003

    /**
     * Given when fragments are added; onCreate uses them to find fragments after recreation, and
     * onSaveInstanceState records which one was visible.
     */
    private val tagHome = "tagHome"
    private val tagStore = "tagStore"
    private val tagCart = "tagCart"
    private val tagMy = "tagMy"

    /**
     * Kept from the update-info event so prepareInstallApk can compare the downloaded file's MD5
     * with it; while it is null, no install follows a download.
     */
    private var appUpdateInfo: AppUpdateInfo? = null
    private var appUpdateDialog: MessageDialog? = null

    companion object {
        /**
         * isExit lives in the companion object, so it is shared across activity instances; exit()
         * sets it on the first back press and MyHandler clears it 3000 ms later.
         */
        const val MESSAGE_TYPE_PRESS_BACK = 100
        var isExit = false

        /**
         * handler 弱引用
         */
        private class MyHandler(mainActivity: MainActivity) : Handler() {
            /**
             * The weak reference keeps a pending delayed message from holding a finished activity;
             * the message resets isExit only while the activity is still reachable.
             */
            private val weakReference = WeakReference(mainActivity)
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                if (weakReference.get() != null) {
                    when (msg?.what) {
                        MESSAGE_TYPE_PRESS_BACK -> {
                            isExit = false
                        }
                    }
                }
            }
        }
    }

    private var mHandler = MyHandler(this)


    @SuppressLint("LogNotTimber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main_layout)

        // Entry order fixes the tab indexes: 0 home, 1 store, 2 borrow cart, 3 my. showFragment,
        // the badge on index 2 and the "index" extra all rely on it.
        val tabEntities = arrayListOf<CustomTabEntity>(
            ReadingTabEntity("首页", R.drawable.tab_shouye_pre, R.drawable.tab_shouye),
            ReadingTabEntity("书库", R.drawable.tab_shuku_pre, R.drawable.tab_shuku),
            ReadingTabEntity("借阅", R.drawable.tab_jieyueche_pre, R.drawable.tab_jieyueche),
            ReadingTabEntity("我的", R.drawable.tab_wode_pre, R.drawable.tab_wode)
        )

        /** 底部导航栏加载数据，监听事件 */
        main_common_tab_layout.setTabData(tabEntities)

        // Selecting a tab hides the keyboard and goes through showFragment; reselecting the
        // current tab does nothing.
        main_common_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                hideSoftInput()
                showFragment(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // After recreation the fragment manager has already re-added the fragments, so they are
        // looked up by tag instead of created again, and the listener is set again on the restored
        // home fragment so it can still refresh the store.
        if (savedInstanceState == null) {
            showFragment(0)
        } else {
            Log.i("chen", "data from savedInstanceState")
            homeFragment = supportFragmentManager.findFragmentByTag(tagHome) as HomeFragment?
            homeFragment?.setOnChangeUserListener(object : HomeFragment.OnChangeUserListener {
                override fun onChanged() {
                    bookStoreFragment?.refreshStoreData()
                }
            })
            bookStoreFragment = supportFragmentManager.findFragmentByTag(tagStore) as BookStoreFragment?
            borrowCartFragment = supportFragmentManager.findFragmentByTag(tagCart) as BorrowCartFragment?
            myFragment = supportFragmentManager.findFragmentByTag(tagMy) as MyFragment?
            val lastVisibleFragment = savedInstanceState.getString("lastVisibleFragment")
            // The saved tag picks the tab, and currentTab is set by hand because the tab bar is
            // not tied to the fragments. For example, "tagCart" gives tab 2; a missing or unknown
            // tag falls back to home.
            if (lastVisibleFragment == tagStore) {
                main_common_tab_layout.currentTab = 1//手动修改底部标签显示
                showFragment(1)
            } else if (lastVisibleFragment == tagCart) {
                main_common_tab_layout.currentTab = 2
                showFragment(2)
            } else if (lastVisibleFragment == tagMy) {
                main_common_tab_layout.currentTab = 3
                showFragment(3)
            } else {
                main_common_tab_layout.currentTab = 0
                showFragment(0)
            }
        }

        /** 添加msg角标*/
        val msgView = main_common_tab_layout.getMsgView(2)
        // The badge sits on tab 2, the third tab; onStoreChanged and setCartBookCount show or hide
        // its number.
        msgView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorOrange))

        /** 注册监听 */
        dispatcher.register(myInfoStore)
        // Registration here lasts until onDestroy, while the subscription to these stores only
        // runs from onResume to onStop.
        dispatcher.register(publicStore)
        dispatcher.register(appUpdateStore)
        dispatcher.register(downloadApkStore)

    }

    /**
     * Hides every existing fragment, then adds the chosen one on first use or shows it, all in one
     * commit. For index 3, when the fragment is missing or no user is logged in, a profile request
     * is sent or LoginActivity starts, and the transaction is never committed, so nothing is
     * hidden.
     */
    private fun showFragment(position: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hindFragments(fragmentTransaction)
        // Index 3 is not stored. For example, with tab 0 showing and a failed login from tab 3,
        // oldIndex is still 0 and onActivityResult restores tab 0.
        if (position != 3) {
            oldIndex = position
        }

        when (position) {
            0 -> {
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                    // This lets the home fragment make the store fragment reload when the user
                    // changes; nothing happens if the store tab was never opened.
                    homeFragment?.setOnChangeUserListener(object : HomeFragment.OnChangeUserListener {
                        override fun onChanged() {
                            bookStoreFragment?.refreshStoreData()
                        }
                    })
                    fragmentTransaction.add(R.id.main_fragment_container, homeFragment!!, tagHome)
                } else {
                    fragmentTransaction.show(homeFragment!!)
                }
                fragmentTransaction.commit()
            }
            1 -> {
                if (bookStoreFragment == null) {
                    bookStoreFragment = BookStoreFragment()
                    fragmentTransaction.add(R.id.main_fragment_container, bookStoreFragment!!, tagStore)
                } else {
                    fragmentTransaction.show(bookStoreFragment!!)
                }
                fragmentTransaction.commit()
            }
            2 -> {
                if (borrowCartFragment == null) {
                    borrowCartFragment = BorrowCartFragment()
                    fragmentTransaction.add(R.id.main_fragment_container, borrowCartFragment!!, tagCart)
                } else {
                    fragmentTransaction.show(borrowCartFragment!!)
                }
                fragmentTransaction.commit()
            }
            // The condition comes down to: the fragment exists and a user is logged in. Without a
            // login, even an existing fragment is not shown.
            3 -> if (myFragment != null && (myFragment == null || AppContext.loginUser != null)) {
                fragmentTransaction.show(myFragment!!)
                fragmentTransaction.commit()
            } else {
                if (AppContext.loginUser != null) {
                    //请求个人信息数据
                    requestMap["mobile"] = AppContext.loginUser!!.mobile
                    // The fragment is added or shown later, when
                    // home_my_info_action_request_success arrives in onStoreChanged.
                    appActionCreator.getHomeMyInfo(requestMap, true)
                    requestMap.remove("mobile")
                } else {
                    startActivityForResult(
                        Intent(
                            this,
                            LoginActivity::class.java
                        ), requestCodeLogin
                    )
                }

            }
        }
    }


    //订阅方法，当收到事件的时候，会运行这个方法
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Event types are matched as plain strings; any type not listed is ignored.
        when (event.type) {
            "home_my_info_action_request_start" -> {
                showProgress()
            }
            "home_my_info_action_request_verify" -> {
                //需要重新验证
                startActivityForResult(
                    Intent(
                        this,
                        VerifyNewActivity::class.java
                    ), requestCodeLoadInfo
                )
            }
            "home_my_info_action_request_success" -> {//个人信息获取成功
                // This transaction hides the other fragments before showing the "My" fragment.
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                hindFragments(fragmentTransaction)
                // The My fragment is created only here, once the profile has loaded, so
                // showFragment(3) can simply show it afterwards.
                if (myFragment == null) {
                    myFragment = MyFragment()
                    fragmentTransaction.add(R.id.main_fragment_container, myFragment!!, tagMy)
                } else {
                    fragmentTransaction.show(myFragment!!)
                }
                fragmentTransaction.commit()
            }
            "home_my_info_action_request_error" -> {
                //个人信息获取失败
                main_common_tab_layout.currentTab = oldIndex
                // The tab was reset to oldIndex just above because selecting tab 3 had already
                // moved the highlight, although no fragment changed.
                ToastUtil.toast(R.string.net_error_msg)
            }
            "home_my_info_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "home_my_info_action_request_finish" -> {
                dismissProgress()
            }
            "public_action_request_success" -> {
                // The cart count arrives as a string. A non-empty value other than zero, for
                // example "3", shows 3 on tab 2, while an empty value or "0" hides the badge.
                val cartData = publicStore.data
                cartData?.let {
                    val data = cartData.data
                    data?.let {
                        if (!TextUtils.isEmpty(data.cart)
                            && Integer.parseInt(data.cart) != 0
                        ) {
                            this.main_common_tab_layout.showMsg(
                                2,
                                Integer.parseInt(data.cart)
                            ) //显示数字标题2表示第三个
                        } else {
                            this.main_common_tab_layout.hideMsg(2) //隐藏
                        }
                    }
                }
            }
            "download_apk_action_request_start" -> {

                ToastUtil.toast("正在下载安装包...")
                showProgress()
            }
            "download_apk_action_request_success" -> {
                // The body is handed to a background task so the file write happens off the main
                // thread; a null body does nothing.
                val responseBody = downloadApkStore.data
                if (responseBody != null) {
                    DownloadApkSyncTask(this).execute(responseBody)
                }
            }

            "download_apk_action_request_finish" -> {
                dismissProgress()
            }

            "app_update_info_action_request_success" -> {
                // The info is stored before the check so prepareInstallApk later has the expected
                // MD5; only the exact string "yes" opens the dialog.
                val data = appUpdateStore.data
                appUpdateInfo = data
                appUpdateInfo?.let {
                    val update = appUpdateInfo!!.data
                    if (update?.update == "yes") {
                        showAppUpdateDialog(update.url)
                    }
                }
            }

        }
    }

    /**
     * Sets the tab 2 badge from an int; a count of zero or less hides it.
     */
    fun setCartBookCount(count: Int) {
        if (count > 0) {
            this.main_common_tab_layout.showMsg(2, count) //显示数字标题2表示第三个
        } else {
            this.main_common_tab_layout.hideMsg(2) //隐藏
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // A missing "index" extra reads as 0, the home tab; values outside 0 to 3 change
                // nothing.
                when (val index = bundle.getInt("index")) {
                    0, 2, 3 -> {
                        this.main_common_tab_layout.currentTab = index//手动修改底部标签显示
                        showFragment(index)
                    }
                    // For the store tab, the "key" and category extras are passed to the store
                    // fragment after the switch.
                    1 -> {
                        this.main_common_tab_layout.currentTab = index//手动修改底部标签显示
                        showFragment(index)
                        // On a first visit the store fragment gets its view here, before setKey or
                        // setCategory uses it.
                        supportFragmentManager.executePendingTransactions()
                        val key = bundle.getString("key")//关键字
                        if (!key.isNullOrEmpty()) {
                            bookStoreFragment?.setKey(key)
                        }
                        val primaryCategory = bundle.getString("class01")//一级分类
                        val subCategory = bundle.getString("class02")//二级分类

                        // Both categories are needed, so a primary category alone is ignored; a
                        // sub-category made only of spaces also counts as missing.
                        if (!primaryCategory.isNullOrEmpty() && !subCategory.isNullOrBlank()) {
                            bookStoreFragment?.setCategory(primaryCategory, subCategory)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only queues a hide for each fragment created so far; the hides take effect when the caller
     * commits.
     */
    private fun hindFragments(fragmentTransaction: FragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment!!)
        }
        if (bookStoreFragment != null) {
            fragmentTransaction.hide(bookStoreFragment!!)
        }
        if (borrowCartFragment != null) {
            fragmentTransaction.hide(borrowCartFragment!!)
        }
        if (myFragment != null) {
            fragmentTransaction.hide(myFragment!!)
        }

    }

    override fun onResume() {
        super.onResume()
        // Subscribing here and unsubscribing in onStop limits event handling to the time the
        // activity is started.
        myInfoStore.register(this)
        publicStore.register(this)
        appUpdateStore.register(this)
        downloadApkStore.register(this)

        //登录的情况下给后台服务器请求一下数据，更新一下所选书籍的信息
        if (AppContext.loginUser != null) {
            // The answer updates the tab 2 badge through public_action_request_success.
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            appActionCreator.getPublicInfo(requestMap)
            requestMap.remove("mobile")
        }

        // When checkDate holds an earlier day, the formatted date differs, checkDate is
        // overwritten first and one update request is sent; later resumes on the same day skip it,
        // even if that request failed.
        val dataFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val checkToday = dataFormat.format(Calendar.getInstance().time)
        if (checkDate != checkToday) {

            checkDate = checkToday
            requestMap["os"] = "Android"
            requestMap["ver"] = versionCode.toString()
            appActionCreator.getAppUpdateInfo(requestMap)
            requestMap.remove("os")
            requestMap.remove("ver")
        }
    }

    override fun onStop() {
        super.onStop()
        // Matches the register calls in onResume.
        myInfoStore.unregister(this)
        publicStore.unregister(this)
        appUpdateStore.unregister(this)
        downloadApkStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(myInfoStore)
        dispatcher.unRegister(publicStore)
        dispatcher.unRegister(appUpdateStore)
        dispatcher.unRegister(downloadApkStore)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saves the visible fragment's tag so onCreate can pick its tab again; if none is visible,
        // the home fragment's tag is saved, or null if it never existed.
        val lastVisibleFragment = getVisibleFragment()

        val tag = lastVisibleFragment?.tag
        outState?.putString("lastVisibleFragment", tag)
    }

    /**
     * Scans all fragments and keeps the last visible one, starting from homeFragment as the
     * fallback.
     */
    fun getVisibleFragment(): Fragment? {
        var lastVisibleFragment: Fragment? = homeFragment
        for (f in supportFragmentManager.fragments) {
            if (f != null && f.isVisible) {
                lastVisibleFragment = f
            }
        }
        return lastVisibleFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful verification, showFragment(3) either shows the existing My fragment
        // or requests the profile again; a cancel moves the highlight back to oldIndex.
        if (requestCode == requestCodeLoadInfo) {
            if (resultCode == Activity.RESULT_OK) {
                showFragment(3)
                this.main_common_tab_layout.currentTab = 3//手动修改底部标签显示
            } else {
                this.main_common_tab_layout.currentTab = oldIndex
            }
        } else if (requestCode == requestCodeLogin) {
            if (resultCode == Activity.RESULT_OK) {
                // Requests the profile so the My fragment appears when it loads, and reloads home
                // data for the newly logged-in user.
                if (AppContext.loginUser != null) {
                    requestMap["mobile"] = AppContext.loginUser!!.mobile
                    appActionCreator.getHomeMyInfo(requestMap, true)
                    requestMap.remove("mobile")
                    homeFragment?.loadData()
                }
            } else {
                this.main_common_tab_layout.currentTab = oldIndex
            }
        } else if (requestCode == requestInstallCode) {
            // Back from the unknown-sources settings: installs only if the permission is now
            // granted. Below O this branch does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isHasInstallPermissionWithO) {
                    installApk()
                } else {
                    ToastUtil.toast("请允许爱读娃阅读安装应用权限后再重新安装")
                }
            }
        }
    }

    /**
     * The fragment switches before the highlight moves; for index 3 the highlight moves even while
     * login or profile loading is still pending.
     */
    fun goMainPage(index: Int) {
        showFragment(index)
        this.main_common_tab_layout.currentTab = index
    }

    /**
     * Removes the store, cart and My fragments and nulls their fields, so showFragment builds
     * fresh ones on the next visit; the home fragment stays and reloads its data instead.
     */
    fun clearLogInfo() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (myFragment != null) {
            fragmentTransaction.remove(myFragment!!)
        }
        if (bookStoreFragment != null) {
            fragmentTransaction.remove(bookStoreFragment!!)
        }
        if (borrowCartFragment != null) {
            fragmentTransaction.remove(borrowCartFragment!!)
        }
        fragmentTransaction.commit()
        myFragment = null
        bookStoreFragment = null
        borrowCartFragment = null
        homeFragment?.loadData()
        homeFragment?.loadTodoData()
        this.main_common_tab_layout.hideMsg(2) //隐藏
    }

    /**
     * Every back press is consumed and goes through exit(), so back never pops fragments or
     * finishes the activity directly.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The first press sets isExit and schedules its reset after 3000 ms; a second press in that
     * window finishes and kills the process. For example, presses 1 s apart exit, while presses 4
     * s apart only show the toast again.
     */
    private fun exit() {
        if (!isExit) {
            isExit = true
            ToastUtil.toast("再按一次，退出程序")
            mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_PRESS_BACK, 3000)
        } else {
            finish()
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }

    /**
     * On P and above the long version code is converted to Int; if the package is not found, 1 is
     * returned.
     */
    private val versionCode: Int
        get() {
            var versionCode = 1
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode.toInt()
                } else {
                    packageInfo.versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {

            }
            return versionCode
        }


    /**
     * Returns false when no body was passed, the activity is gone or writing fails, and true once
     * the whole body is copied to getApkFile().
     */
    inner class DownloadApkSyncTask(mainActivity: MainActivity) :
        AsyncTask<ResponseBody, Void, Boolean>() {

        private val weakReference = WeakReference(mainActivity)

        @SuppressLint("LogNotTimber")
        override fun doInBackground(vararg body: ResponseBody): Boolean {
            val context = weakReference.get()
            if (body.isNotEmpty() && context != null) {
                var fos: FileOutputStream? = null
                try {
                    val inputStream = body[0].byteStream()
                    val apkFile = context.getApkFile()
                    fos = FileOutputStream(apkFile)
                    val bis = BufferedInputStream(inputStream)
                    // Copies in 1024-byte chunks until read returns -1.
                    val buffer = ByteArray(1024)
                    var rc = inputStream.read(buffer, 0, buffer.size)
                    while (rc != -1) {
                        fos.write(buffer, 0, rc)
                        rc = inputStream.read(buffer, 0, buffer.size)
                    }
                    fos.flush()
                    fos.close()
                    bis.close()
                    inputStream.close()
                } catch (e: IOException) {
                    return false
                } finally {
                    // Runs whether or not the copy succeeded, so the output stream is closed and
                    // the response body is closed in either case.
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                    }
                    body[0].close()
                }
                // Reached only when no IOException was caught.
                return true
            }
            return false
        }

        /**
         * Runs on the main thread; only a successful write goes on to the MD5 check.
         */
        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            if (result) {
                prepareInstallApk()
            }
        }
    }

    /**
     * Installs only when update info is known, the file exists and its MD5 matches the one in that
     * info; a mismatch ends quietly and leaves the file on disk.
     */
    private fun prepareInstallApk() {
        appUpdateInfo?.let {
            val apkFile = getApkFile()
            if (apkFile.exists() && apkFile.isFile && getFileMD5(apkFile) == it.data.md5) {
                installApk()
            }
        }
    }

    /**
     * The signature check runs first, then on O and above the unknown-sources permission; without
     * it, the settings screen opens and onActivityResult calls installApk again.
     */
    private fun installApk() {
        val apkFile = getApkFile()
        if (!isSignedLikeThisApp(apkFile)) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isHasInstallPermissionWithO) {
                startInstallPermissionSettingActivity()
                return
            }
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From N, a plain file URI cannot be given to another app, so a FileProvider content URI
        // with read permission is used; older versions pass the file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider.getUriForFile(
                this,
                "com.calretro.fileProvider",
                apkFile
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        }

        startActivity(intent)
    }

    /**
     * 安装包须与当前应用包名相同且签名一致
     */
    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(apkFile: File): Boolean {
        return try {
            val archiveInfo = packageManager.getPackageArchiveInfo(
                apkFile.absolutePath,
                PackageManager.GET_SIGNATURES
            ) ?: return false
            val installedInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val archiveSignatures = archiveInfo.signatures ?: return false
            val installedSignatures = installedInfo.signatures ?: return false
            // Signatures are compared as sets, so their order does not matter; a different package
            // name, no signatures, or an unreadable archive all give false.
            archiveInfo.packageName == packageName &&
                    archiveSignatures.isNotEmpty() &&
                    archiveSignatures.toSet() == installedSignatures.toSet()
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 判断8.0安装应用权限
     */
    @get:RequiresApi(Build.VERSION_CODES.O)
    private val isHasInstallPermissionWithO: Boolean
        get() = packageManager.canRequestPackageInstalls()

    /**
     * 开启安装未知来源权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startInstallPermissionSettingActivity() {
        // The result comes back to onActivityResult under requestInstallCode.
        startActivityForResult(
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES),
            requestInstallCode
        )
    }

    /**
     * The dialog has only a positive button; tapping it dismisses the dialog unless the activity
     * is finishing, then starts the download, whose events arrive in onStoreChanged.
     */
    private fun showAppUpdateDialog(url: String) {
        appUpdateDialog = MessageDialog.Builder(this)
            .setContent("有新版本发布啦~")
            .setPositiveButton("立即更新", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!isFinishing) {
                        appUpdateDialog?.dismiss()
                    }
                    appActionCreator.downloadApk(url)
                }
            })
            .create()
        if (!isFinishing) {
            appUpdateDialog?.show()
        }
    }

    /**
     * Only passes the result to the superclass.
     */
    @SuppressLint("LogNotTimber")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


}

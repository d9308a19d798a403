/*
 * Base fragment that gives subclasses a loading dialog, soft-keyboard hiding, a status bar height
 * lookup and a runtime permission check, plus the shared `AppActionCreator` and `Dispatcher`
 * singletons. The dialog exists only if the fragment had an activity in `onCreate`; until then
 * `showProgress` and `dismissProgress` do nothing, and `onDestroy` dismisses it. `loginUser` is
 * re-read from `AppContext` on every `onResume`.
 */
package com.calretro.app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.calretro.app.AppContext
import com.calretro.app.flux.Dispatcher
import com.calretro.app.net.AppActionCreator
import com.calretro.app.response.LoginUser
import com.calretro.common.views.LoadingDialog

import java.util.HashMap

/**
 * 所有Fragment的基类
 */
open class BaseFragment : Fragment() {

    /**
     * Anyone can read this map, but only subclasses can replace it.
     */
    var requestMap: HashMap<String, String> = HashMap()
        protected set

    val appActionCreator: AppActionCreator = AppActionCreator.instance
    protected val dispatcher: Dispatcher = Dispatcher.instance
    private var loginUser: LoginUser? = null

    /**
     * 正在加载的对话框
     */
    private var processDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // If no activity is attached here, `processDialog` stays null for the fragment's whole
            // life, and both progress methods return early.
            processDialog = LoadingDialog.Build(it).create()
        }

    }

    protected fun showProgress() {
        if (activity == null || processDialog == null) {
            return
        }
        val activity = activity!!
        // The `isShowing` check keeps repeated calls from showing the dialog twice, and no dialog
        // is shown over an activity that is finishing.
        if (!activity.isFinishing && !processDialog!!.isShowing) {
            processDialog!!.show()
        }
    }

    protected fun dismissProgress() {
        if (activity == null || processDialog == null) {
            return
        }

        val activity = activity!!
        if (!activity.isFinishing && processDialog!!.isShowing) {
            processDialog!!.dismiss()
        }
    }

    override fun onDestroy() {
        // Dismisses the dialog without the `isFinishing` check that `dismissProgress` uses, so a
        // visible dialog is closed whenever the fragment dies.
        processDialog?.dismiss()
        super.onDestroy()
    }

    fun hideSoftInput() {
        activity?.let {
            // `peekDecorView` returns null if the decor view has not been created yet, and then
            // the keyboard is left as it is.
            val view = if (it.window != null) {
                it.window.peekDecorView()
            } else {
                null
            }
            view?.let { _view ->
                val inputmanger = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputmanger.hideSoftInputFromWindow(_view.windowToken, 0)
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        // `getIdentifier` returns 0 when the system dimen is missing, so the method then returns 0
        // pixels.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result
    }

    /**
     * Throws a `NullPointerException` when called before `onCreateView` or after `onDestroyView`.
     */
    fun requireView(): View = view!!

    override fun onResume() {
        super.onResume()
        loginUser = AppContext.loginUser
    }

    /**
     * 检查权限
     */
    fun checkPermission(permission: String, requestCode: Int): Boolean {
        //判断是否有权限
        if (ContextCompat.checkSelfPermission(activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions(activity!!, arrayOf(permission), requestCode)
            // False means a request was just launched; the user's answer comes later through
            // `onRequestPermissionsResult`, with this `requestCode`.
            return false
        }
        return true
    }

}

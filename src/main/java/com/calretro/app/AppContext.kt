/*
 * Application subclass that, on start, publishes itself through the companion's instance, restores
 * the signed-in user from a Gson-serialized string kept in preferences, and starts the ZXing
 * scanner and Bugly crash-report libraries. The companion's init runs once, when the class is
 * first loaded, and registers default pull-to-refresh header and footer creators for every
 * SmartRefreshLayout. loginUser is shared app-wide: onCreate fills it, and logout clears it along
 * with the stored string.
 */
package com.calretro.app

import android.app.Application
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.calretro.app.response.LoginUser
import com.calretro.common.utils.CommonRefreshFooter
import com.calretro.extensions.DelegatesExt
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.uuzuche.lib_zxing.activity.ZXingLibrary

class AppContext : Application() {

    private var userString:String by DelegatesExt.preference(this, preferenceUser, "")

    /**
     * Returns null when nothing is stored. Malformed JSON is cleared from preferences and
     * treated as nothing stored.
     */
    private fun readUser(): LoginUser? {
        if (!TextUtils.isEmpty(userString)) {
            try {
                return Gson().fromJson(userString, LoginUser::class.java)
            } catch (e: JsonParseException) {
                userString = ""
            }
        }
        return null
    }

    companion object {
        const val preferenceUser = "loginUser"
        const val apkDirName = "apks"
        const val picDirName = "pics"

        const val payFinishType = "payFinish"
        const val wxAppId = "YOUR_WECHAT_APP_ID"
        const val cameraImageName = "camera_image_name"

        var instance: AppContext by DelegatesExt.notNullSingleValue()

        /**
         * onCreate rebuilds this solely from userString, so a value assigned only here does not
         * survive a restart of the process.
         */
        var loginUser :LoginUser ? = null

        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context).setEnableLastTime(false) }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> CommonRefreshFooter(context) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        loginUser = readUser()
        ZXingLibrary.initDisplayOpinion(this)
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true)
    }

    fun logout() {
        this.userString = ""
        loginUser = null
    }
}

/*
 * Gives each subclass's window a translucent status bar, set right after the base onCreate, so the
 * content draws beneath it.
 */
package com.calretro.app.ui

import android.os.Bundle
import android.view.WindowManager

/**
 * 全屏的Activity（启动页、扫码页）：没有标题栏，内容铺满整个屏幕并延伸到透明的状态栏下面，
 * 页面自己用 getStatusBarHeight() 高的占位视图让开状态栏
 */
abstract class BaseFullScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}

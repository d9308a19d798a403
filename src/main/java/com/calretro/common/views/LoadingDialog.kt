/*
 * Creates the progress dialog through Build.create rather than the constructor, which applies the
 * Custom_Progress theme, the content layout and the outside-tap setting.
 */
package com.calretro.common.views

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater

import com.calretro.R

/**
 * 正在加载的对话框：转圈和“加载中...”，点外部不消失
 */
class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Build(private val context: Context) {

        fun create(): LoadingDialog {
            val dialog = LoadingDialog(context, R.style.Custom_Progress)
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null))
            // Back can still cancel it; only touches outside are ignored.
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }
    }
}

/*
 * One Toast, built from AppContext.instance when the companion first loads, is reused, so each
 * message replaces the shown text instead of stacking new toasts.
 */
package com.calretro.extensions

import android.widget.Toast
import com.calretro.app.AppContext

class ToastUtil {
    companion object {
        private val toast: Toast = Toast.makeText(AppContext.instance, "", Toast.LENGTH_SHORT)
        fun toast(msg: String) {
            toast.setText(msg)
            toast.show()
        }
        fun toast(resId: Int) {
            toast.setText(AppContext.instance.resources.getString(resId))
            toast.show()
        }
    }
}

/*
 * Runs a full-screen QR scan with the zxing CaptureFragment and acts on the first decoded text.
 * When scanType is "addBreakBook", it opens AdminBookBrokenAddActivity with the code and sid.
 * Otherwise it returns the code to the caller as RESULT_OK. A null or empty result shows a toast
 * and closes with no result. It also sizes a status-bar spacer and pushes the title below the
 * focus area.
 */
package com.calretro.my.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout

import com.calretro.R
import com.calretro.app.ui.BaseFullScreenActivity
import com.calretro.console.ui.AdminBookBrokenAddActivity
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.getScreenWidth
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_scan_layout.*

class ScanActivity : BaseFullScreenActivity() {

    private val captureFragment: CaptureFragment by lazy {
        CaptureFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on while the camera is scanning.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_scan_layout)

        val scanType = intent?.getStringExtra("scanType")
        val sid = intent?.getStringExtra("sid")

        captureFragment.setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {
            override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                if (result.isNullOrEmpty()) {
                    ToastUtil.toast("此二维码无效")
                    finish()
                    return
                }
                // In this branch the caller of ScanActivity gets no code, because the result goes
                // to the started activity instead.
                if (scanType == "addBreakBook") {
                    startActivity(Intent(this@ScanActivity, AdminBookBrokenAddActivity::class.java).apply {
                        putExtra("code", result)
                        putExtra("sid", sid)
                    })
                    finish()
                } else {
                    val resultInten = Intent()
                    resultInten.putExtra("code", result)
                    setResult(RESULT_OK,resultInten)
                    finish()
                }
            }

            // A failed decode does nothing, so the screen stays open.
            override fun onAnalyzeFailed() {
            }

        })

        supportFragmentManager.beginTransaction().replace(R.id.zxing_container, captureFragment).commit()

        scan_status_bar_view.layoutParams.height = getStatusBarHeight()

        scan_back_icon.setOnClickListener {
            finish()
        }

        // The top margin is the focus-rect margin minus the status bar and action bar heights,
        // plus half the screen width. For example, 100 − 24 − 48 + 1080/2 = 568.
        val marginTop = getDpDimension(R.dimen.scan_focus_rect_margin_top) -
                getStatusBarHeight() - getDpDimension(R.dimen.actionbar_default_height) +
                getScreenWidth() / 2
        (scan_title_view.layoutParams as LinearLayout.LayoutParams).setMargins(0, marginTop, 0, 0)
    }
}

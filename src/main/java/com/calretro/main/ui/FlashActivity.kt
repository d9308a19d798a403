/*
 * Shows a splash layout, then opens MainActivity once its timer finishes.
 */
package com.calretro.main.ui

import android.content.Intent
import android.os.Bundle
import com.calretro.R
import com.calretro.app.ui.BaseFullScreenActivity
import com.calretro.common.utils.CountDownTimer

class FlashActivity : BaseFullScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flash_layout)
        countDownTimer.start()
    }

    /**
     * Started in onCreate with 2000 and 1000. onFinish opens MainActivity and finishes this
     * activity, so Back does not return to it.
     */
    private val countDownTimer = object : CountDownTimer(2000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            startActivity(Intent(this@FlashActivity, MainActivity::class.java))
            finish()
        }

    }

    override fun onDestroy() {
        // The timer is cancelled when the splash is destroyed, including when it closes before
        // onFinish runs.
        countDownTimer.cancel()
        super.onDestroy()
    }
}

/*
 * Runs a countdown on one main-thread Handler: start fixes an end time on the elapsedRealtime
 * clock, and a single self-reposting Runnable recomputes the time left on each run.
 */
package com.calretro.common.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * 倒计时：start() 后立即回调一次 onTick(剩余毫秒)，之后每 countDownInterval 毫秒一次，
 * 到时回调 onFinish()。回调都在主线程；cancel() 停止，不再回调。
 */
abstract class CountDownTimer(private val millisInFuture: Long, private val countDownInterval: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var stopTimeInFuture = 0L

    private val tick = object : Runnable {
        override fun run() {
            val millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()
            if (millisLeft <= 0) {
                onFinish()
            } else {
                onTick(millisLeft)
                // Waiting min(left, interval) lands the last run on the end time: with 2500 left
                // and interval 1000 it ticks at about 2500, 1500 and 500, then finishes.
                handler.postDelayed(this, Math.min(millisLeft, countDownInterval))
            }
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    /** 重新开始计时；已在计时则从头开始 */
    fun start(): CountDownTimer {
        handler.removeCallbacks(tick)
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
        tick.run()
        return this
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}

/*
 * Tracks live activities through weak references in one stack held by the companion, so every
 * instance shares it. Callers can finish screens by class, or close them all and kill the process.
 */
package com.calretro.app.ui

import android.app.Activity
import android.os.Process
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * Activity 容器
 */
class ActivityManager {

    fun addActivity(weakActivity: WeakReference<Activity>) {
        activityStack.add(weakActivity)
    }

    fun removeActivity(weakActivity: WeakReference<Activity>) {
        activityStack.remove(weakActivity)
    }

    fun finishActivity(cls: Class<*>) {
        var size = activityStack.size
        var i = 0
        while (i < size) {
            val activity = activityStack[i].get()
            if (activity?.javaClass == cls) {
                activityStack[i].get()?.finish()
                // Removing shifts later entries left, so i-- offsets the i++ below; for [A, B, A],
                // finishing A removes index 0, rechecks index 0 (B), then removes the A now at
                // index 1.
                activityStack.removeAt(i)
                i--
                size--
            }
            i++
        }
    }

    private fun finishAllActivity() {
        var activity: Activity?
        val size = activityStack.size
        for (i in 0..size-1) {
            activity = activityStack.pop().get()
            activity?.finish()
        }
        activityStack.clear()
    }

    fun exitApp() {
        finishAllActivity()
        Process.killProcess(Process.myPid())
        System.exit(1)
    }

    private object Holder {
        val INSTANCE = ActivityManager()
    }

    companion object {

        val instance: ActivityManager
            get() = Holder.INSTANCE

        private val activityStack = Stack<WeakReference<Activity>>()

        fun getActivityStack() = activityStack
    }
}

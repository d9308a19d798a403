package com.calretro

import com.calretro.app.AppContext
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the app's tests. The server stand-in runs before any test body, so ApiClient is built
 * against it. Robolectric builds a new AppContext for every test in one process, while
 * AppContext.instance may be set once per process: each test clears it after itself.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startServer() {
        ServerStandIn.start()
    }

    @After
    fun clearAppInstance() {
        resetAppInstance()
    }

    companion object {
        fun resetAppInstance() {
            val field = AppContext::class.java.getDeclaredField("instance\$delegate")
            field.isAccessible = true
            val holder = field.get(null)
            val value = holder.javaClass.getDeclaredField("value")
            value.isAccessible = true
            value.set(holder, null)
        }
    }
}

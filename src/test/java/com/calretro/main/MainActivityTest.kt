/*
 * Covers the main shell: the update check that downloads the new package and compares its MD5, and
 * the my tab's sign-in gate with both results. It also covers a back press on the splash that must
 * stop the later launch, and which fragment is visible per tab. The shared steps wait for the home
 * page, tap tabs by bar position and compare the screen with the server's answers. Each test signs
 * in first, except the signed-out gate and the splash.
 */
package com.calretro.main

import android.app.Activity
import android.os.Looper
import android.view.View
import com.calretro.R
import com.calretro.extensions.getApkFile
import com.calretro.extensions.getFileMD5
import com.calretro.idleUntil
import com.calretro.main.store.AppUpdateStore
import com.calretro.main.ui.FlashActivity
import com.calretro.my.ScreenTest
import com.calretro.my.signIn
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** S2 and S3: the daily update check, the four tabs, the cart badge and the sign-in gate of "my". */
class MainActivityTest : ScreenTest() {
    @Test
    fun theDailyUpdateDownloadsTheNewVersionAndChecksItsMd5() {
        signIn("13800000014")
        val main = startMain()
        confirm("有新版本发布啦~")
        // Waits until the downloaded package's MD5 equals the one in AppUpdateStore's data.
        idleUntil { main.getFileMD5(main.getApkFile()) == AppUpdateStore.instance.data!!.data.md5 }
        // the MD5 is the server's, so the install step runs: the stand-in's file, not signed like this app, opens no installer
        repeat(30) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertNull(shadowOf(main).nextStartedActivity)
        startMain()
        // Dialogs with a confirm button are counted across both starts, so a count of one means
        // the second start showed no update dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.window!!.decorView.findViewById<View>(R.id.message_dialog_sure) != null })
    }

    @Test
    fun myAsksASignedOutUserToSignInAndACancelLeavesTheTabItCameFrom() {
        val main = startMain()
        val tabs = main.findViewById<CommonTabLayout>(R.id.main_common_tab_layout)
        main.tab(3)
        // The my tab starts sign-in for a result; a cancel returns to tab 0 with the home page
        // shown.
        val cancelled = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.calretro.my.ui.LoginActivity", cancelled.intent.component!!.className)
        shadowOf(main).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null)
        assertEquals(0, tabs.currentTab)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.home_container_view_layout).visibility)

        main.tab(3)
        val login = shadowOf(main).nextStartedActivityForResult
        // The user is signed in before RESULT_OK arrives, so the my page can load for that user
        // and the bar stays on tab 3.
        signIn("13800000011")
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        idleUntil { main.findViewById<View>(R.id.fragment_my_root_layout)?.visibility == View.VISIBLE }
        assertEquals(3, tabs.currentTab)
    }

    @Test
    fun backDuringTheSplashOpensNothingAfterwards() {
        // The splash is built from the launcher intent and destroyed right after the back press.
        // After three idle seconds it must have started nothing.
        val splash = Robolectric.buildActivity(FlashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        splash.get().onBackPressed()
        splash.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun mySignedInAndOpenedFirstIsTheOnlyPageShown() {
        signIn("13800000011")
        val main = startMain()
        main.tab(3)
        idleUntil { main.findViewById<View>(R.id.fragment_my_root_layout)?.visibility == View.VISIBLE }
        // Opening my first must leave the my fragment as the only visible one.
        assertEquals(listOf("tagMy"), main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag })
    }

    @Test
    fun theTabsShowTheirPagesAndTheBorrowTabTheServersCartCount() {
        signIn("13800000011")
        val main = startMain()
        val badge = main.findViewById<CommonTabLayout>(R.id.main_common_tab_layout).getMsgView(2)
        idleUntil { badge.visibility == View.VISIBLE }
        // The borrow badge shows the cart count from the server's public answer.
        assertEquals(server("api/pubilc.php", "mobile" to "13800000011")["cart"].asString, badge.text.toString())
        val pages = main.supportFragmentManager
        // Each tab must leave exactly its own fragment visible. The loop ends on home.
        for ((tab, page) in listOf(1 to "tagStore", 2 to "tagCart", 0 to "tagHome")) {
            main.tab(tab)
            idleUntil { pages.fragments.filter { it.isVisible }.map { it.tag } == listOf(page) }
        }
    }
}

/*
 * Runs ScanActivity against a frame set with CameraManager.setFrame, a QR image from
 * ScanAndPhotoSteps.qr, and waits for the scanner to finish. A decoded code comes back as
 * RESULT_OK with a "code" extra. An empty code gives a toast, RESULT_CANCELED and no result
 * intent. The frame is cleared after each test so no later scan sees it.
 */
package com.calretro.my

import android.app.Activity
import android.content.Intent
import com.calretro.AppTest
import com.calretro.ScanAndPhotoSteps.closeAll
import com.calretro.ScanAndPhotoSteps.start
import com.calretro.ScanAndPhotoSteps.qr
import com.calretro.idleUntil
import com.calretro.my.ui.ScanActivity
import com.uuzuche.lib_zxing.camera.CameraManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** M25: the scanner hands a code back to the screen that started it for a result. */
class ScanActivityTest : AppTest() {
    private fun scan(frame: String): ScanActivity {
        // The frame is set before the activity starts, so the scanner finds it as soon as it runs.
        CameraManager.setFrame(qr(frame))
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanActivity::class.java)
        val activity = start(ScanActivity::class.java, intent)
        idleUntil { activity.isFinishing }
        return activity
    }

    @After
    fun clearFrame() {
        // Resetting to null keeps this test's image from being decoded by any later scanner.
        CameraManager.setFrame(null)
        closeAll()
    }

    @Test
    fun aDecodedCodeIsHandedBack() {
        val activity = scan("B1005-01")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("B1005-01", shadowOf(activity).resultIntent.getStringExtra("code"))
    }

    @Test
    fun anEmptyCodeIsRefusedWithoutAResult() {
        // A QR image holding an empty string decodes but carries no code, which the screen must
        // reject.
        val activity = scan("")
        assertEquals("此二维码无效", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent)
    }
}

package com.calretro

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.calretro.common.views.AddImageView
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Steps shared by the scanner, feedback and damage-entry tests. */
object ScanAndPhotoSteps {
    private val open = ArrayList<ActivityController<*>>()

    /** Starts a screen as the app does; closeAll() takes it down, so it leaves the shared stores. */
    fun <A : Activity> start(type: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(type, intent).setup().also { open.add(it) }.get()

    fun closeAll() {
        open.forEach { it.pause().stop().destroy() }
        open.clear()
    }

    /** A QR code of this text as the camera would see it (the encoder takes empty text too). */
    fun qr(text: String): Bitmap {
        val matrix = Encoder.encode(text, ErrorCorrectionLevel.L).matrix
        val scale = 8
        val quiet = 4
        val size = (matrix.width + 2 * quiet) * scale
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFFFFFFFF.toInt())
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) if (matrix.get(x, y).toInt() == 1) {
            for (dy in 0 until scale) for (dx in 0 until scale) {
                bitmap.setPixel((x + quiet) * scale + dx, (y + quiet) * scale + dy, 0xFF000000.toInt())
            }
        }
        return bitmap
    }

    /**
     * Picks a photo as a user does: the add cell, "从相册获取" in the dialog, then the gallery answers
     * with a file Uri of a small image the test wrote.
     */
    fun pickPhotoFromGallery(activity: Activity, photos: AddImageView) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        photos.getChildAt(0).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val pick = shadowOf(activity).nextStartedActivityForResult
        check(pick.intent.action == Intent.ACTION_PICK) { "no gallery pick started" }
        val file = File(activity.cacheDir, "picked.png")
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF3366CC.toInt())
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** A form post straight to the server stand-in, for a test's own rows. */
    fun post(path: String, form: Map<String, String>): String {
        val body = form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val connection = URL(ServerStandIn.start() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}

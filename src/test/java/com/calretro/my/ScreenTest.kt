package com.calretro.my

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.calretro.AppTest
import com.calretro.ScanAndPhotoSteps
import com.calretro.idleUntil
import com.calretro.my.ui.ScanActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.uuzuche.lib_zxing.camera.CameraManager
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * Screens started the way the app starts them (signed in with MySteps' signIn). The stores are shared
 * singletons, so a screen left subscribed would see the next screen's events: starting a screen
 * stops the ones below it, as Android does, and every screen is destroyed after the test.
 */
abstract class ScreenTest : AppTest() {
    val app get() = RuntimeEnvironment.getApplication()
    private val all = ArrayList<ActivityController<out Activity>>()
    private val shown = ArrayList<ActivityController<out Activity>>()

    fun <A : Activity> start(type: Class<A>, intent: Intent = Intent(app, type)): A {
        hideShown()
        val screen = Robolectric.buildActivity(type, intent)
        all.add(screen)
        shown.add(screen.setup())
        return screen.get()
    }

    /** The screens on top finish and the one below comes back, receiving their result first. */
    fun back(to: Activity, result: () -> Unit = {}) {
        shown.forEach { it.pause().stop().destroy() }
        all.removeAll(shown)
        shown.clear()
        val screen = all.first { it.get() === to }.restart()
        result()
        shown.add(screen.resume())
    }

    /** Answers the scan the caller started: the real scanner sees this code and hands it back. */
    fun scanInto(caller: Activity, code: String) {
        val request = shadowOf(caller).nextStartedActivityForResult
        CameraManager.setFrame(ScanAndPhotoSteps.qr(code))
        val scanner = start(ScanActivity::class.java, request.intent)
        idleUntil { scanner.isFinishing }
        CameraManager.setFrame(null)
        back(caller) { shadowOf(caller).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent) }
    }

    private fun hideShown() {
        shown.forEach { it.pause().stop() }
        shown.clear()
    }

    @After
    fun closeScreens() {
        hideShown()
        all.reversed().forEach { it.destroy() }
    }
}

private fun call(path: String, vararg form: Pair<String, String>): JsonObject {
    val reply = Gson().fromJson(ScanAndPhotoSteps.post(path, mapOf(*form)), JsonObject::class.java)
    check(reply["state"].asString == "ok") { path + ": " + reply }
    return reply
}

/**
 * A borrow of the user's own for a test to write on: the book goes through the cart to the school's
 * library and, unless kept there, the librarian (of school 1 unless named) hands it out to be signed for.
 * Returns (id, copy code).
 */
fun lend(mobile: String, book: Int, handOut: Boolean = true, librarian: String = "13800000002", sid: String = "1"): Pair<String, String> {
    call("api/cart/input.php", "mobile" to mobile, "id" to "$book")
    val cart = call("api/cart/list.php", "mobile" to mobile)["data"].asJsonObject["list"].asJsonArray
        .flatMap { it.asJsonObject["list"].asJsonArray }.map { it.asJsonObject }.first { it["bid"].asString == "$book" }
    call("api/cartConfirm.php", "mobile" to mobile, "id" to cart["id"].asString)
    val id = call("api/borrowingUnClaimed_v2.php", "mobile" to mobile)["data"].asJsonArray.map { it.asJsonObject }
        .first { it["id"].asString == "$book" }["note"].asString
    if (handOut) call("api/consoleAdminUnClaimedSchoolIssuanceDo_v2.php", "mobile" to librarian, "sid" to sid,
        "list" to """[{"id":"$id","code":""}]""")
    val info = call("api/borrowingDetail_v3.php", "mobile" to mobile, "id" to id)["data"].asJsonObject["info"].asJsonArray
    return id to info.map { it.asJsonObject }.first { it["key"].asString == "图书条码" }["values"].asString
}

/** The row view at this position, laid out as the list shows it. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

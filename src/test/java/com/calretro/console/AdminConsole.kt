package com.calretro.console

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calretro.AppTest
import com.calretro.ScanAndPhotoSteps
import com.google.gson.JsonParser
import com.calretro.app.AppContext
import com.calretro.app.response.LoginUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The seeded librarian of school 1, signed in the way LoginActivity leaves the app. */
const val LIBRARIAN = "13800000002"

/**
 * Starts screens signed in as the librarian. The stores are app-wide singletons, so every screen a
 * test started is closed after it, or it would still receive the next test's events.
 */
abstract class ConsoleTest : AppTest() {
    private val started = ArrayList<ActivityController<out Activity>>()
    private val stopped = HashSet<ActivityController<out Activity>>()

    fun <A : Activity> launch(cls: Class<A>, vararg extras: Pair<String, Any>): A {
        AppContext.loginUser = LoginUser("1", LIBRARIAN)
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return launch(cls, intent)
    }

    /** Starts a screen over the one on top, which stops below it as in the app. */
    fun <A : Activity> launch(cls: Class<A>, intent: Intent): A {
        top()?.let { it.pause().stop(); stopped.add(it) }
        val controller = Robolectric.buildActivity(cls, intent)
        started.add(controller)
        return controller.setup().get()
    }

    private fun top() = started.lastOrNull { !it.get().isDestroyed }

    private fun close(screen: ActivityController<out Activity>) {
        if (stopped.remove(screen)) screen.destroy() else screen.pause().stop().destroy()
    }

    /** Closes the screen on top and shows the one below it again, as going back does. */
    fun back() {
        close(top()!!)
        top()?.let { stopped.remove(it); it.restart().resume() }
    }

    @After
    fun closeScreens() {
        // replies still on their way reach the screens that asked, before those close
        repeat(30) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        started.asReversed().forEach { if (!it.get().isDestroyed) close(it) }
    }
}

/** Seeded readers of school 1 who lend books for the tests' own rows: a parent whose child is in class 4, a teacher. */
const val PARENT_OF_CLASS_4 = "13800000013"
const val TEACHER = "13800000003"

/** A book lent for a test's own row: its name and the code of the copy kept for the reader. */
class Lent(val name: String, val code: String)

/**
 * A row of the test's own: this reader puts a book in the cart and checks it out through the
 * server, so a copy waits at the school library to be handed out. The first book the library still
 * has on its shelf and the reader does not already borrow is taken.
 */
fun lend(mobile: String): Lent {
    fun json(path: String, vararg form: Pair<String, String>) =
        JsonParser.parseString(ScanAndPhotoSteps.post(path, mapOf("mobile" to mobile, *form))).asJsonObject
    for (book in 1001..1012) {
        if (json("api/cart/input.php", "id" to "$book")["state"].asString != "ok") continue
        val row = json("api/cart/list.php")["data"].asJsonObject["list"].asJsonArray.flatMap { it.asJsonObject["list"].asJsonArray }
            .map { it.asJsonObject }.first { it["bid"].asString == "$book" }
        check(json("api/cart/do.php", "id" to row["id"].asString)["state"].asString == "ok")
        val note = json("api/borrowingUnClaimed_v2.php")["data"].asJsonArray.map { it.asJsonObject }
            .first { it["id"].asString == "$book" }["note"].asString
        val info = json("api/borrowingDetail_v3.php", "id" to note)["data"].asJsonObject["info"].asJsonArray.map { it.asJsonObject }
        return Lent(row["name"].asString, info.first { it["key"].asString == "图书条码" }["values"].asString)
    }
    error("no book left to lend")
}

/** This Intent starts that screen with these extras. */
fun Intent.opens(screen: Class<*>, vararg extras: Pair<String, String>) =
    assertEquals(listOf(screen.name) + extras.map { it.second }, listOf(component!!.className) + extras.map { getStringExtra(it.first) })

/** Taps the first view under this one that shows exactly this text (a tab title, a button). */
fun View.tap(text: String) {
    descendants().first { it is TextView && it.text.toString() == text }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The first view of this type under this one (itself included) that shows this text. */
inline fun <reified V : View> View.find(text: String): V = descendants().filterIsInstance<V>().first { it.texts().contains(text) }

fun View.descendants(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).descendants() } else emptyList()

/** The shown fragment of this type, nested ones included, once its view exists. */
inline fun <reified F : Fragment> FragmentActivity.fragment(): F {
    var found: F? = null
    com.calretro.idleUntil {
        found = allFragments(supportFragmentManager).filterIsInstance<F>().firstOrNull { it.view != null && it.userVisibleHint }
        found != null
    }
    return found!!
}

/** A list on the shown fragment of this type. */
inline fun <reified F : Fragment> FragmentActivity.list(id: Int): RecyclerView = fragment<F>().view!!.findViewById(id)

fun allFragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

/** The texts each row shows (rows() and texts() are the teacher console tests', in this package). */
fun RecyclerView.rowTexts(): List<List<String>> = rows().map { it.texts() }

/** The first row that shows this text. */
fun RecyclerView.rowWith(text: String): View = rows().first { row -> row.texts().any { it.contains(text) } }

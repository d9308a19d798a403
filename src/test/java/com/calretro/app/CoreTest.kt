/*
 * Checks AppContext restoring and forgetting a stored user, and how the Dispatcher hands actions
 * to stores and store events to subscribers. startApp builds AppContext by hand the way the system
 * does, so each test decides what the preferences held before onCreate ran.
 */
package com.calretro.app

import android.preference.PreferenceManager
import com.calretro.AppTest
import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.squareup.otto.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class CoreTest : AppTest() {
    /**
     * Keeps each action type it receives and emits it again as a change event of the same type, so
     * one dispatch shows up both in seen and in a subscribed Listener.
     */
    class CountingStore : Store() {
        val seen = ArrayList<String>()
        override fun onAction(action: Action<Any>) {
            seen.add(action.type)
            emitStoreChanged(action.type)
        }
        override fun changedEvent(type: String) = StoreChangedEvent(type)
        override fun changedEvent(type: String, msg: String) = StoreChangedEvent(type, msg)
    }

    class Listener {
        val got = ArrayList<String>()
        @Subscribe
        fun onStoreChanged(event: StoreChangedEvent) {
            got.add(event.type)
        }
    }

    /** The app started as the system starts it, with this user stored by an earlier run. */
    private fun startApp(storedUser: String): AppContext {
        val context = RuntimeEnvironment.getApplication()
        // Robolectric has already built its own AppContext for this test, and that one holds the
        // once-per-process instance; clearing it lets the AppContext built below take its place.
        resetAppInstance()
        // commit() writes before it returns, so the stored user is in place when onCreate runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AppContext.preferenceUser, storedUser).commit()
        val app = AppContext()
        // attachBaseContext is protected, so reflection gives the hand-built AppContext the test
        // application as its base context, as the system does before onCreate.
        val attach = android.content.ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", android.content.Context::class.java)
        attach.isAccessible = true
        attach.invoke(app, context)
        app.onCreate()
        return app
    }

    @Test
    fun appContextRestoresTheStoredUserAndLogoutClearsIt() {
        val context = RuntimeEnvironment.getApplication()
        val app = startApp("""{"isIdentity":"1","mobile":"13800000001"}""")
        assertEquals("13800000001", AppContext.loginUser!!.mobile)

        app.logout()
        assertNull(AppContext.loginUser)
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString(AppContext.preferenceUser, null))
    }

    @Test
    fun appContextStartsSignedOutAndForgetsAStoredUserItCannotRead() {
        // The JSON is cut off and cannot be parsed; the test expects a signed-out start and the
        // stored value replaced by an empty string.
        startApp("""{"isIdentity":"1","mobile":""")
        assertNull(AppContext.loginUser)
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(AppContext.preferenceUser, null))
    }

    @Test
    fun dispatcherDeliversEachActionOnceToEachStoreAndEventsOnlyToSubscribers() {
        val dispatcher = Dispatcher.instance
        val first = CountingStore()
        val second = CountingStore()
        dispatcher.register(first)
        // first is registered twice; first.seen holding each type only once shows that a duplicate
        // registration does not double delivery.
        dispatcher.register(first)
        dispatcher.register(second)
        val stays = Listener()
        val leaves = Listener()
        first.register(stays)
        first.register(leaves)
        first.unregister(leaves)

        dispatcher.dispatch(Action("one"))
        dispatcher.unRegister(second)
        dispatcher.dispatch(Action("two"))
        // Dispatcher.instance lives for the whole process, so the stores are taken off it before
        // the assertions and do not receive later tests' actions.
        dispatcher.unRegister(first)

        assertEquals(listOf("one", "two"), first.seen)
        assertEquals(listOf("one"), second.seen)
        assertEquals(listOf("one", "two"), stays.got)
        assertEquals(emptyList<String>(), leaves.got)
    }
}

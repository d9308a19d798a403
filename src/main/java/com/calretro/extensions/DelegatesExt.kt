package com.calretro.extensions

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import kotlin.reflect.KProperty

/**
 * Property delegates: a write-once value, and a value kept in the app's default SharedPreferences.
 */
object DelegatesExt {
    fun <T> notNullSingleValue() = NotNullSingleValueVar<T>()

    fun <T> preference(context: Context, name: String, default: T) = Preference(context, name, default)
}

/**
 * Reads and writes one preference; String and Int values are supported. The preferences are opened
 * on first use, so the delegate can be created before the context is attached.
 */
class Preference<T>(private val context: Context, private val name: String, private val default: T) {
    private val prefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(context) }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        @Suppress("UNCHECKED_CAST")
        return when (default) {
            is String -> prefs.getString(name, default)
            is Int -> prefs.getInt(name, default)
            else -> throw IllegalArgumentException("unsupported preference type")
        } as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            when (value) {
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                else -> throw IllegalArgumentException("unsupported preference type")
            }
        }.apply()
    }
}

/*
 * A delegated property backed by one app-wide SharedPreferences file. Each read and write goes to
 * that file, so two delegates with the same name share one value, and a value written on one
 * screen is read on the next access anywhere.
 */
package com.evnevan.core.utils

import android.content.Context
import com.evnevan.core.CoreApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's SharedPreferences under name; reads give default until written.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {
    /**
     * Opened lazily on first access, so CoreApplication's context must be set by then; every
     * Preference instance uses this one file.
     */
    private val prefs by lazy { CoreApplication.context.getSharedPreferences("superfarm", Context.MODE_PRIVATE) }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The branch follows the default's type: Preference("user_id", "") reads with getString,
        // while a Double or a null default throws IllegalArgumentException.
        when (default) {
            is String -> getString(name, default)
            is Boolean -> getBoolean(name, default)
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("unsupported preference type")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            when (value) {
                is String -> putString(name, value)
                is Boolean -> putBoolean(name, value)
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                is Float -> putFloat(name, value)
                else -> throw IllegalArgumentException("unsupported preference type")
            }
            // apply updates the in-memory values at once and writes to disk in the background.
            apply()
        }
    }
}

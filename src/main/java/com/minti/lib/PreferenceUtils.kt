/*
 * Typed reads and writes on the default SharedPreferences, which hold the app's counts, flags and
 * pending work. Every write uses apply, so the new value can be read at once while the disk write
 * happens in the background. Listeners registered here fire for these writes.
 */
package com.minti.lib

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Reads and writes the app's default SharedPreferences.
 */
object PreferenceUtils {

    /**
     * Each call looks the preferences up again; the framework keeps one instance per file, so a
     * write from any caller is seen by all of them.
     */
    private fun prefs(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    @JvmStatic
    fun getBoolean(context: Context, key: String, default: Boolean): Boolean = prefs(context).getBoolean(key, default)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()

    /**
     * Unlike the other getters, the default comes before the key.
     */
    @JvmStatic
    fun getInt(context: Context, default: Int, key: String): Int = prefs(context).getInt(key, default)

    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()

    /** Adds to an int value (0 when unset). */
    @JvmStatic
    fun addInt(context: Context, key: String, delta: Int) = putInt(context, key, getInt(context, 0, key) + delta)

    @JvmStatic
    fun putLong(context: Context, key: String, value: Long) = prefs(context).edit().putLong(key, value).apply()

    @JvmStatic
    fun getString(context: Context, key: String, default: String?): String? = prefs(context).getString(key, default)

    @JvmStatic
    fun putString(context: Context, key: String, value: String) = prefs(context).edit().putString(key, value).apply()

    /**
     * SharedPreferences keeps listeners only weakly, so the caller must hold a reference to its
     * listener, as BillingViewModel's LiveData field does.
     */
    @JvmStatic
    fun registerListener(context: Context, listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs(context).registerOnSharedPreferenceChangeListener(listener)

    @JvmStatic
    fun unregisterListener(context: Context, listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener)
}

/*
 * Typed save and get wrapper over one private SharedPreferences file, using string keys such as
 * those in AppSession. Each save opens an editor and calls apply, so the value is visible in
 * memory at once while the disk write happens in the background. When a key is missing, the
 * getters return 0, false, "" or 0f.
 */
package com.dorvero.xssecure.trackmybus.utils

import android.content.Context
import android.content.SharedPreferences

class SessionPref(private val context: Context) {
    private val FILE_NAME = "com.trackmybus.prefs"
    private val prefs: SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun save(key: String, value: String) {
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun save(key: String, value: Int) {
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun save(key: String, value: Float) {
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    fun save(key: String, value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }


    fun getI(key: String): Int {
        return prefs.getInt(key, 0)
    }

    fun getB(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    /**
     * The non-null default makes `!!` hold when the key is absent. A key stored under a different
     * type makes getString throw ClassCastException.
     */
    fun getS(key: String): String {
        return prefs.getString(key, "")!!
    }


    fun getF(key: String): Float {
        return prefs.getFloat(key, 0.0f)
    }


}

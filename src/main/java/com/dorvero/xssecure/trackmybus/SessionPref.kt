/*
 * Wraps one private SharedPreferences file with typed save/get pairs, and stores search and state
 * objects as JSON text through Gson. Every write goes through apply, so it returns before the data
 * reaches disk. A missing key reads as 0, false, an empty string or 0f, and the JSON readers treat
 * an empty string as no object.
 */
package com.dorvero.xssecure.trackmybus

import android.content.Context
import android.content.SharedPreferences
import com.dorvero.xssecure.trackmybus.model.DSearchStopped
import com.dorvero.xssecure.trackmybus.model.DState
import com.google.gson.Gson

class SessionPref(val context: Context) {
    private val FILENAME = "com.trackbus.prefs"
    private val prefs: SharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE)


    fun save(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun save(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun save(key: String, value: Float) {
        prefs.edit().putFloat(key, value).apply()
    }

    fun save(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getI(key: String): Int {
        return prefs.getInt(key, 0)
    }

    fun getB(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun getS(key: String): String {
        // The non-null default keeps the result non-null when the key is absent.
        return prefs.getString(key, "")!!
    }

    fun getF(key: String): Float {
        return prefs.getFloat(key, 0f)
    }

    fun saveSearch(key: String, obj: DSearchStopped?) {
        // A null obj becomes the text "null", which is not empty, so getLastSearch parses it and
        // gets null back.
        val json = Gson().toJson(obj)
        save(key, json)
    }

    fun getLastSearch(key: String): DSearchStopped? {
        val g = Gson()
        val json = getS(key)
        return if (json.isNotEmpty())
            g.fromJson<DSearchStopped>(json, DSearchStopped::class.java) else null
    }

    fun saveState(obj: DState?) {
        val json = Gson().toJson(obj)
        this.save("state", json)
    }

    /**
     * A computed property, so every access rereads and reparses the stored JSON.
     */
    val state: DState? get() {
        val g = Gson()
        val json = getS("state")
        return if (json.isNotEmpty())
            g.fromJson<DState>(json, DState::class.java)
        else null
    }

    /**
     * Only these three keys are removed; language, state and all other settings remain.
     */
    fun logout() {
        prefs.edit().remove("is_otp").apply()
        prefs.edit().remove("login_phone_number").apply()
        prefs.edit().remove("password_key").apply()
    }
}

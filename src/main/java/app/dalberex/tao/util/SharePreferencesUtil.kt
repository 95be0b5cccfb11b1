/*
 * Reads and writes strings in the "user" shared preferences file through the application object.
 */
package app.dalberex.tao.util

import android.content.Context
import android.content.SharedPreferences
import app.dalberex.tao.module.NineApplication

/** The stored login (phone_number, id, pid, agentid, isagent). */
object SharePreferencesUtil {
    /**
     * Looked up through NineApplication.application on every access, so it needs the application's
     * onCreate to have run first.
     */
    private val preferences: SharedPreferences
        get() = NineApplication.application.getSharedPreferences("user", Context.MODE_PRIVATE)

    /**
     * A missing key reads as an empty string, which is how the tests check that no login is
     * stored.
     */
    fun readString(key: String): String = preferences.getString(key, "") ?: ""

    fun writeString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()
}

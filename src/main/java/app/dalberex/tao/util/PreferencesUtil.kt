/*
 * Reads and writes loosely typed values in the "config" shared preferences file.
 */
package app.dalberex.tao.util

import android.content.Context

/** Settings whose type follows the default (or the value) given. */
object PreferencesUtil {
    private const val NAME = "config"

    fun getData(context: Context, key: String, defValue: Any): Any {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        // The default's runtime type chooses the getter, so a value saved as an Int must be read
        // with an Int default, e.g. getData(ctx, "n", 0). Any other default is read as a String,
        // and the default object itself is returned when the string is null.
        return when (defValue) {
            is Boolean -> sp.getBoolean(key, defValue)
            is Int -> sp.getInt(key, defValue)
            is Long -> sp.getLong(key, defValue)
            is Float -> sp.getFloat(key, defValue)
            else -> sp.getString(key, defValue.toString()) ?: defValue
        }
    }

    fun saveData(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
        // Anything other than the four primitive types is stored as its toString, e.g. a Double
        // 1.5 as "1.5", and can be read back only as a String.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        editor.apply()
    }
}

/*
 * Opens named private or default shared preferences and writes a single value of a supported type
 * under a key.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager

object PreferencesHelper {

    fun getPreferences(context: Context, name: String): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun getDefaultPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /** The same write, in the form that its callers use: PreferencesHelper.putValue(preferences, key, value). */
    @JvmName("putValueInto")
    fun putValue(preferences: SharedPreferences, key: String, value: Any?) = preferences.putValue(key, value)

    /**
     * Each write runs in its own edit block, which applies it. A null value goes through
     * putString, and any type other than String, Int, Boolean, Float or Long throws
     * UnsupportedOperationException.
     */
    fun SharedPreferences.putValue(key: String, value: Any?) {
        when (value) {
            is String, null -> edit { putString(key, value as String?) }
            is Int -> edit { putInt(key, value) }
            is Boolean -> edit { putBoolean(key, value) }
            is Float -> edit { putFloat(key, value) }
            is Long -> edit { putLong(key, value) }
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }
}

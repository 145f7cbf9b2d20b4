/*
 * Keeps settings in one private preferences file; every typed getter and putter of SettingStore
 * funnels into getSetting and setSetting.
 */
package cc.beltavel.tv.app

import android.content.Context
import android.content.SharedPreferences

/**
 * Settings and small values kept across launches, in the app's shared preferences.
 */
class PreferenceStore {
    object SettingStore {
        /**
         * Looked up on each use from App.appContext, which must be set before any setting is read.
         */
        private val prefs: SharedPreferences
            get() = App.appContext.getSharedPreferences("setting_store", Context.MODE_PRIVATE)

        /**
         * The stored value, or default when nothing is stored under key.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> getSetting(key: String, default: T): T = (prefs.all[key] as T?) ?: default

        fun setSetting(key: String, value: Any?) {
            val editor = prefs.edit()
            // Ints and Booleans keep their type, null removes the key, and anything else is stored
            // as its string, e.g. 5L as "5".
            when (value) {
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                null -> editor.remove(key)
                else -> editor.putString(key, value.toString())
            }
            // apply writes in the background, but the new value can be read at once.
            editor.apply()
        }

        fun get(key: String, default: String): String = getSetting(key, default)
        fun getInt(key: String, default: Int): Int = getSetting(key, default)
        fun getString(key: String, default: String?): String? = getSetting(key, default)
        fun put(key: String, value: Any?) = setSetting(key, value)
        fun putInt(key: String, value: Int) = setSetting(key, value)
        fun putString(key: String, value: String?) = setSetting(key, value)
        fun remove(key: String) = prefs.edit().remove(key).apply()
    }
}

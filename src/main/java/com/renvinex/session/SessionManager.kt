/*
 * Wraps one app-wide private SharedPreferences file in companion functions keyed by SessionKey
 * names. init must run before any other call, because reading the lateinit field earlier throws
 * UninitializedPropertyAccessException. Writes use apply(), which updates the in-memory values at
 * once and saves them to disk in the background.
 */
package com.renvinex.session

import android.content.Context
import android.content.SharedPreferences

class SessionManager {
    companion object{
        private lateinit var sharedPreferences: SharedPreferences

        fun init(context: Context) {
            sharedPreferences = context.getSharedPreferences("cal-ai-pref",Context.MODE_PRIVATE)
        }

        fun setBoolean(key: SessionKey, value: Boolean) {
            with(sharedPreferences.edit()) {
                putBoolean(key.name, value)
                apply()
            }
        }

        fun setString(key: SessionKey, value: String) {
            with(sharedPreferences.edit()) {
                putString(key.name, value)
                apply()
            }
        }

        /**
         * A key that was never written returns defaultValue, which is false unless given.
         */
        fun getBoolean(key: SessionKey, defaultValue: Boolean = false): Boolean {
            return sharedPreferences.getBoolean(key.name, defaultValue)
        }

        fun getString(key: SessionKey, defaultValue: String = ""): String {
            // The platform getString returns a nullable value, and the elvis operator makes the
            // result non-null.
            return sharedPreferences.getString(key.name, defaultValue)?: defaultValue
        }

        /**
         * Removes every entry in the preferences file, including keys not listed in SessionKey.
         */
        fun clear(){
            with(sharedPreferences.edit()){
                clear()
                apply()
            }
        }
    }
}

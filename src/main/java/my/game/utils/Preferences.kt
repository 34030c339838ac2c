/*
 * Typed reads and a single put over one private SharedPreferences file named preferences. put
 * picks the editor call by the value's runtime type and stores anything else as its toString(), so
 * such values read back only through the String get.
 */
package my.game.utils

import android.content.Context

class Preferences(context: Context) {

    private val preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    fun get(key: String, default: Int): Int = preferences.getInt(key, default)

    fun get(key: String, default: Long): Long = preferences.getLong(key, default)

    fun get(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun get(key: String, default: String): String = preferences.getString(key, default) ?: default

    /**
     * apply() changes the in-memory values at once and writes the file later.
     */
    fun put(key: String, value: Any) {
        preferences.edit().apply {
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }
}

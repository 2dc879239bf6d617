/*
 * Declares key-based boolean, long and string lookups of remote configuration values.
 */
package app.analytics2

interface RemoteConfigReader {
    fun getBoolean(key: String): Boolean
    fun getLong(key: String): Long
    fun getString(key: String): String
}

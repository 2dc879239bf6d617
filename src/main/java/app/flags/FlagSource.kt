/*
 * Abstracts a boolean flag with separate enabled, set and dismissed queries.
 */
package app.flags

interface FlagSource {
    fun isEnabled() : Boolean
    fun setEnabled(enabled : Boolean)
    fun isSet() : Boolean
    fun isDismissed() : Boolean
}

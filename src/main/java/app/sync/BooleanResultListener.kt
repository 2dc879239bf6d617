/*
 * Callback that receives a single boolean result through onResult.
 */
package app.sync

interface BooleanResultListener {
    fun onResult(value: Boolean)
}

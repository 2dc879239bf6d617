/*
 * Callback that a bottom sheet fires when it is dismissed or destroyed.
 */
package app.calculator2

interface DismissListener {
    fun onDismiss()
}

/*
 * Single-method callback that receives a text value, which may be null.
 */
package app.util2

fun interface TextCallback {
    fun onText(text: String?)
}

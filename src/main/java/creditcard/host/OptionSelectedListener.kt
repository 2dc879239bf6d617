/*
 * Declares a callback that receives the index of a chosen option.
 */
package creditcard.host

interface OptionSelectedListener {
    fun onOptionSelected(position: Int)
}

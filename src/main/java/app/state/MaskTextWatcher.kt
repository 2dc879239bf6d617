/*
 * A TextWatcher that rewrites an EditText's content into a digit mask, in which '#' marks a digit
 * slot and any other character is a literal. On each change it strips non-digits, may switch to
 * another mask from the list, rebuilds the text and writes it back with the cursor at the end.
 * Writing back fires onTextChanged again, so selfUpdate makes that echo only record previousText.
 * Nothing is written until bindEditText supplies the field.
 */
package app.state

import android.text.Editable
import android.widget.EditText

open class MaskTextWatcher(private val maskDefault: String, private val masks: List<String> = emptyList()) : MaskWatcherBase() {

    var editText: EditText? = null
        private set
    private var currentMask = maskDefault

    /**
     * Holds the digits of the last text seen, and comparing against it tells typing from deleting.
     */
    private var previousText: String = ""
    private var selfUpdate: Boolean = false

    companion object {
        fun stripNonDigits(s: String): String =
            Regex("[\\D]")
                .replace(s, "")
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val text = stripNonDigits(s.toString())
        if(selfUpdate) {
            selfUpdate = false
            previousText = text
            return
        }

        currentMask = when {
            // The mask's '#' slot count is compared with the digit count. A longer mask is taken once
            // the digits overflow the current one, and a shorter one once they fit it again.
            digitSlots(currentMask) < text.length && masks.isNotEmpty() -> masks.firstOrNull { it.length > currentMask.length } ?: currentMask
            digitSlots(currentMask) > text.length && masks.isNotEmpty() -> masks.reversed().firstOrNull { it.length < currentMask.length && digitSlots(it) >= text.length } ?: currentMask
            else -> currentMask
        }

        var i = 0
        var out: StringBuilder = StringBuilder()
        for (m in currentMask.toCharArray()) {
            // While typing, literals are always appended, even after the last digit. While
            // deleting, a literal is dropped once every digit has been placed, so a separator can
            // be erased. With mask ##-##, typing 12 gives 12-, while deleting from 123 down to 12
            // gives 12.
            if (m != '#' && text.length >= previousText.length || m != '#' && text.length < previousText.length && text.length != i) {
                out.append(m)
            } else {
                try {
                    // Once the digits run out, the index exception ends the output.
                    out.append(text[i++])
                } catch (e: Exception) {
                    break
                }
            }
        }
        // Must be set before setText so that the callback fired by setText is skipped.
        selfUpdate = true
        if (editText != null) {
            editText!!.setText(out.toString())
            try {
                editText!!.setSelection(out.length)

            } catch (e: IndexOutOfBoundsException) {
                editText!!.setSelection(out.length - 1)
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
    }

    private fun digitSlots(mask: String): Int = mask.count { it == '#' }


    override fun bindEditText(value: EditText?) {
        editText = value
    }


}

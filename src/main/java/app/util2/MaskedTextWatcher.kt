package app.util2

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * A class that applies a visual mask to an [EditText] while the user is
 * typing.
 */
class MaskedTextWatcher(
        /** Mask string containing '#' as placeholder for the value. Any other char represents mask. */
        private val mask: String,
        private val editText: EditText,
        private val listener: MaskListener? = null,
) : TextWatcher {
    /**
     * Every non-'#' mask character, stored as a one-character string, is stripped from input.
     */
    private val maskChars = HashSet<String>()
    private var editing = false
    var lastText: String = ""
        private set

    init {
        buildMaskChars()
    }

    private fun buildMaskChars() {
        val placeholder = '#'

        for (element in mask) {
            if (element != placeholder) {
                maskChars.add(element.toString())
            }
        }
    }

    /** @see TextWatcher.afterTextChanged */
    override fun afterTextChanged(s: Editable) {
    }

    /** @see TextWatcher.beforeTextChanged */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /** @see TextWatcher.onTextChanged */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val text = AppUtils.stripChars(s.toString(), maskChars)

        // setText below fires this callback again; the flag makes that nested call only record the
        // stripped text and return.
        if (editing) {
            lastText = text
            editing = false
            return
        }

        // The mask is reapplied only when the stripped text grew; on deletion the typed text is
        // kept, so mask characters can be erased.
        val maskedText = if (text.length > lastText.length) {
            AppUtils.fillPlaceholders(mask, text)
        } else {
            s.toString()
        }

        // Must be set before setText so the reentrant callback is recognized.
        editing = true
        editText.setText(maskedText)
        editText.setSelection(maskedText.length)
        listener?.onMaskedText(text)
    }

    /** Helper interface to notify clients of text changes, without the mask characters. */
    fun interface MaskListener {
        fun onMaskedText(text: String)
    }
}

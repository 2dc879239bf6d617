/*
 * Base for TextWatchers that are given the EditText they format through bindEditText.
 */
package app.state

import android.text.TextWatcher
import android.widget.EditText

abstract class MaskWatcherBase : TextWatcher {
    abstract fun bindEditText(value: EditText?)
}

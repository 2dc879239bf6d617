package ui.form

import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.forms.MaskedInputField
import app.state.MaskWatcherBase
import app.ui.binding.AuthFieldBinding

class FieldViewHolder(private val binding: AuthFieldBinding): RecyclerView.ViewHolder(binding.root) {

    private var watcher: TextWatcher? = null

    fun bind(item: MaskedInputField) {
        binding.setHandler(item)
        binding.executePendingBindings()

        // The watcher and filters are set only for required items; other items get neither, so
        // nothing from an earlier bind stays on this recycled view.
        (watcher as? MaskWatcherBase)?.apply {
            // The old watcher is removed before the new one is added, so edits never reach an
            // item this row no longer shows.
            bindEditText(null)
            binding.inputEdit.removeTextChangedListener(watcher)
        }
        if(item.required) {
            watcher = item.textWatcher
            (watcher as? MaskWatcherBase)?.apply {
                bindEditText(binding.inputEdit)
                binding.inputEdit.addTextChangedListener(watcher)
            }
            // Without a mask watcher, the item's max length limits the input
            binding.inputEdit.filters =
                if (watcher == null && item.maxLength != -1)
                    arrayOf<InputFilter>(InputFilter.LengthFilter(item.maxLength))
                else arrayOf()
        } else {
            watcher = null
            binding.inputEdit.filters = arrayOf()
        }
        // Flag 1 hides the input as a password
        binding.inputEdit.transformationMethod =
            if (item.flags == 1) PasswordTransformationMethod() else null
        // The same flags value is also used as the end icon mode.
        binding.inputLayout.endIconMode = item.flags
    }

    companion object Factory {
        fun create(parent: ViewGroup): FieldViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = AuthFieldBinding.inflate(inflater, parent, false)
            return FieldViewHolder(binding)
        }
    }
}

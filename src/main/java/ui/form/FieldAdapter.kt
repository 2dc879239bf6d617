package ui.form

import android.view.ViewGroup
import androidx.recyclerview.widget.h_2
import androidx.recyclerview.widget.o_2
import app.forms.MaskedInputField

/**
 * Rows are diffed with DiffCallback, so replacing the list only rebinds rows whose items differ.
 */
class FieldAdapter : o_2<MaskedInputField, FieldViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        return FieldViewHolder.Factory.create(parent)
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        holder.bind(g(position))
    }

    object DiffCallback : h_2.f_2<MaskedInputField>() {
        override fun a(oldItem: MaskedInputField, newItem: MaskedInputField): Boolean {
            // Uses the item's equals, so every compared property must match.
            return oldItem == newItem
        }

        override fun b(oldItem: MaskedInputField, newItem: MaskedInputField): Boolean {
            // Items of the same type count as matching here, even when other fields differ.
            return oldItem.type == newItem.type
        }
    }
}

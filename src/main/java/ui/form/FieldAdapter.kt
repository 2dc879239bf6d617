/*
 * Shows a list of MaskedInputField items in a RecyclerView, building each row through
 * FieldViewHolder.Factory and binding the item at its position. DiffCallback decides which rows
 * change when a new list is submitted.
 */
package ui.form

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.forms.MaskedInputField

class FieldAdapter : ListAdapter<MaskedInputField, FieldViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        return FieldViewHolder.Factory.create(parent)
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    object DiffCallback : DiffUtil.ItemCallback<MaskedInputField>() {
        override fun areItemsTheSame(oldItem: MaskedInputField, newItem: MaskedInputField): Boolean {
            // An old item matches a new one only when the two compare equal under
            // MaskedInputField's equals.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: MaskedInputField, newItem: MaskedInputField): Boolean {
            // Contents count as unchanged when the type matches, so a matched item whose other
            // properties differ is not bound again.
            return oldItem.type == newItem.type
        }
    }
}

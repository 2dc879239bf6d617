/*
 * Copies a checkbox toggle into its CheckableExpense, then reports it with the holder's current
 * adapter position if the listener is an ImportTransactionAdapter.OnCheckChangeListener.
 */
package app.adapters

import android.widget.CompoundButton
import app.adapter.ImportTransactionAdapter
import app.ui2.ItemClickListener
import br.com.lanvato.models.CheckableExpense

class ExpenseCheckListener(
    private val checkableExpense: CheckableExpense,
    private val listener: ItemClickListener?,
    private val holder: ImportTransactionViewHolder
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The flag is set first, so a callback that reads the item already sees the new state.
        checkableExpense.isChecked = isChecked
        (listener as? ImportTransactionAdapter.OnCheckChangeListener)
            ?.onCheckChanged(buttonView, holder.bindingAdapterPosition)
    }
}

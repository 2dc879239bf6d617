/*
 * Views are looked up through ViewIds on every bind rather than held in a binding. A tap reports
 * the tapped view and the holder's bindingAdapterPosition to the optional ItemClickListener.
 */
package dashboard.cards

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.data.CurrencyUtils
import app.model.ReportRow
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener

/**
 * Binds one ReportRow row as a tinted swatch, a name and a formatted value.
 */
class ColorItemViewHolder(itemView: View) : BaseViewHolder<ReportRow>(itemView){

    override fun bindView(item: ReportRow, listener: ItemClickListener?) {
        // The swatch's color filter takes the row's order value.
        itemView.findViewById<AppCompatImageView>(ViewIds.ivItemColor).setColorFilter(item.order)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvItemName).text = item.name
        itemView.findViewById<AppCompatTextView>(ViewIds.tvItemValue).text = CurrencyUtils.formatWithOptionalSymbol(item.value)
        itemView.setOnClickListener { onItemClick(listener,this, it) }

    }

    private fun onItemClick(listener: ItemClickListener?, holder: ColorItemViewHolder, view: View) {
        // The position is read at tap time, so it reflects moves made after binding. A null
        // listener makes the tap do nothing.
        listener?.onItemClicked(view, holder.bindingAdapterPosition)
    }

}

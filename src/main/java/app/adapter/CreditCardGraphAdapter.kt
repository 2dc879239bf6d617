/*
 * Renders report rows as RecyclerView items, each with a percentage, a formatted value, a name and
 * a colored circle holding a card-flag icon or initials. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder hands the row at that position to CreditCardViewHolder.bindView.
 * replaceItems swaps the whole backing list and redraws every row.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.ReportRow
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.res.ViewIds
import app.state.ColorPalette
import app.data.formatWithOptionalSymbol
import app.extensions.inflate
import app.extensions.hide
import app.extensions.show
import app.util2.CardFlagIcons
import app.util2.StringUtils
import br.com.galdator.controller.R
import com.google.android.material.textview.MaterialTextView

/**
 * Shows one row per ReportRow in a RecyclerView. The adapter reads from the list it was given
 * and only changes it through replaceItems.
 */
class CreditCardGraphAdapter(context: Context, private val items: MutableList<ReportRow> = mutableListOf()) : RecyclerView.Adapter<CreditCardGraphAdapter.CreditCardViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreditCardViewHolder {
        val view = parent.inflate(inflater, R.layout.recycler_item_credit_card_graph)
        return CreditCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: CreditCardViewHolder, position: Int) {
        holder.bindView(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class CreditCardViewHolder(itemView: View) : BaseViewHolder<ReportRow>(itemView) {
        override fun bindView(item: ReportRow, listener: ItemClickListener?) {
            super.bindView(item, listener)

            // The detail line shows item.total as a percentage, while the value line uses
            // item.value.
            itemView.findViewById<MaterialTextView>(ViewIds.detalhe).text = StringUtils.formatPercent(item.total)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).text = item.value.formatWithOptionalSymbol()
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionName).text = item.name

            // Positions 1 and 4 get the expense color and any other position gets the income
            // color; e.g. position 2 is drawn in the income color. Both branches show the
            // description and detail views, so only the value color differs.
            if (item.position == 1 || item.position == 4) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_primary_expense))
                itemView.findViewById<MaterialTextView>(ViewIds.tvTransactionDescription).show()
                itemView.findViewById<MaterialTextView>(ViewIds.detalhe).show()
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_primary_income))
                itemView.findViewById<MaterialTextView>(ViewIds.detalhe).show()
                itemView.findViewById<MaterialTextView>(ViewIds.tvTransactionDescription).show()
            }

            //seta o background
            val bitmap = ColorPalette.createCircleBitmap(item.order)
            // The circle color is item.order passed straight to createCircleBitmap, with no
            // palette lookup.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).background = BitmapDrawable(context.resources, bitmap)

            // A groupId above 0 is resolved to an icon and the initials are hidden. Otherwise the
            // icon is cleared with resource 0 and the first two characters of name are shown, e.g.
            // "Travel" gives "Tr"; a null name sets null text.
            if (item.groupId > 0) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).hide()
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                        .setImageResource(CardFlagIcons.getIconResId(context, item.groupId))
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).show()
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).text = item.name?.take(2)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(0)
            }
        }
    }

    /**
     * Clears and refills the same list instance the adapter was built with, so the caller's list
     * sees the change. notifyDataSetChanged then rebinds every row.
     */
    fun replaceItems(list: List<ReportRow>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}

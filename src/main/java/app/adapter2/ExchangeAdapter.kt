/*
 * Shows a list of exchange quotes in a RecyclerView and draws every row with either the horizontal
 * or the vertical layout, chosen once by the constructor's viewType. onCreateViewHolder builds one
 * of two holder subclasses that share ExchangeBaseHolder. onBindViewHolder then hands each item to
 * its holder, which fills in the sell value, name and variation text and tints the variation by
 * its sign. The list is read as given, and the adapter keeps no other state.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import economy.ExchangeItem

class ExchangeAdapter(
    context: Context,
    private val items: List<ExchangeItem>,
    private val viewType: Int
) : RecyclerView.Adapter<ExchangeAdapter.ExchangeBaseHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * The itemViewType passed in by RecyclerView is ignored. The adapter's viewType is fixed, so
     * all rows share one layout and one holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): ExchangeBaseHolder {
        // viewType 1 usa o layout vertical
        return if (viewType == 1) {
            ExchangeVerticalItemHolder(
                parent.inflate(inflater, R.layout.recycler_item_financial_exchange_vertical)
            )
        } else {
            ExchangeItemHolder(
                parent.inflate(inflater, R.layout.recycler_item_financial_exchange)
            )
        }
    }

    override fun onBindViewHolder(holder: ExchangeBaseHolder, position: Int) {
        // Only the item is passed to bindView; no listener is supplied from this adapter.
        holder.bindView(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Common parent type so that both row layouts fit the adapter's single holder type.
     */
    open class ExchangeBaseHolder(itemView: View) : BaseViewHolder<ExchangeItem>(itemView)

    class ExchangeItemHolder(itemView: View) : ExchangeBaseHolder(itemView) {
        override fun bindView(item: ExchangeItem, listener: ItemClickListener?) {
            super.bindView(item, listener)
            itemView.findViewById<AppCompatTextView>(ViewIds.exchangeSellValue).text = item.sellValue
            itemView.findViewById<AppCompatTextView>(ViewIds.exchangeName).text = item.name
            itemView.findViewById<AppCompatTextView>(ViewIds.exchangeVariation).text = item.variation
            // The sign check tests '+' before '-'. So "+0,42%" gets the income color, "-1,10%"
            // gets the expense color, and text with neither sign, such as "0,00%", gets the
            // on-surface color.
            itemView.findViewById<AppCompatTextView>(ViewIds.exchangeVariation).setTextColor(
                when {
                    item.variation.contains("+") -> ContextCompat.getColor(context, R.color.color_primary_income)
                    item.variation.contains("-") -> ContextCompat.getColor(context, R.color.color_primary_expense)
                    else -> ContextCompat.getColor(context, R.color.color_on_surface)
                }
            )
        }
    }

    class ExchangeVerticalItemHolder(itemView: View) : ExchangeBaseHolder(itemView) {
        override fun bindView(item: ExchangeItem, listener: ItemClickListener?) {
            super.bindView(item, listener)
            itemView.findViewById<AppCompatTextView>(ViewIds.verticalValue).text = item.sellValue
            itemView.findViewById<AppCompatTextView>(ViewIds.verticalName).text = item.name
            itemView.findViewById<AppCompatTextView>(ViewIds.verticalDetail).text = item.variation
            itemView.findViewById<AppCompatTextView>(ViewIds.verticalDetail).setTextColor(
                when {
                    // Here '-' is tested first, so text holding both signs, such as "+1-2", takes
                    // the expense color in this layout but the income color in the horizontal one.
                    item.variation.contains("-") -> ContextCompat.getColor(context, R.color.color_primary_expense)
                    item.variation.contains("+") -> ContextCompat.getColor(context, R.color.color_primary_income)
                    else -> ContextCompat.getColor(context, R.color.color_on_surface)
                }
            )
        }
    }
}

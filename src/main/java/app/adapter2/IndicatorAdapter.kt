/*
 * Shows financial indicators in a RecyclerView with one layout for the whole list, picked by
 * viewType as the class comment says. Each holder writes an indicator's name, period and value
 * into its row and colors the value by its sign. Only the value is tinted; the period text keeps
 * whatever color its layout gives it.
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
import economy.FeedPost

/**
 * Adapter de indicadores financeiros.
 * Segue o mesmo padrão de [ExchangeAdapter], com dois tipos de view: horizontal (padrão) e
 * vertical (quando viewType é 1).
 */
class IndicatorAdapter(
    context: Context,
    private val items: List<FeedPost>,
    private var viewType: Int
) : RecyclerView.Adapter<IndicatorAdapter.IndicatorBaseHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * RecyclerView's itemViewType is ignored. Only the adapter's viewType, read each time a holder
     * is created, decides the layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): IndicatorBaseHolder {
        return if (viewType == 1) {
            IndicatorVerticalItemHolder(
                parent.inflate(inflater, R.layout.recycler_item_financial_indicator_vertical)
            )
        } else {
            IndicatorItemHolder(
                parent.inflate(inflater, R.layout.recycler_item_financial_indicator)
            )
        }
    }

    override fun onBindViewHolder(holder: IndicatorBaseHolder, position: Int) {
        // Only the item is passed to bindView; no listener is supplied from this adapter.
        holder.bindView(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Common parent so that both row layouts fit the adapter's single holder type.
     */
    open class IndicatorBaseHolder(itemView: View) : BaseViewHolder<FeedPost>(itemView)

    class IndicatorItemHolder(itemView: View) : IndicatorBaseHolder(itemView) {
        override fun bindView(item: FeedPost, listener: ItemClickListener?) {
            super.bindView(item, listener)
            itemView.findViewById<AppCompatTextView>(ViewIds.indicatorName).text = item.name
            itemView.findViewById<AppCompatTextView>(ViewIds.indicatorPeriod).text = item.period
            itemView.findViewById<AppCompatTextView>(ViewIds.indicatorValue).text = item.value
            // '-' is tested before '+'. So "-0,25" gets the expense color, "+1,3" the income
            // color, and a plain "13,75%" the on-surface color.
            itemView.findViewById<AppCompatTextView>(ViewIds.indicatorValue).setTextColor(
                when {
                    item.value.contains("-") -> ContextCompat.getColor(context, R.color.color_primary_expense)
                    item.value.contains("+") -> ContextCompat.getColor(context, R.color.color_primary_income)
                    else -> ContextCompat.getColor(context, R.color.color_on_surface)
                }
            )
        }
    }

    /**
     * Uses the same vertical view ids as the exchange list. Here, though, the detail slot holds
     * the period and the value slot carries the sign color.
     */
    class IndicatorVerticalItemHolder(itemView: View) : IndicatorBaseHolder(itemView) {
        override fun bindView(item: FeedPost, listener: ItemClickListener?) {
            super.bindView(item, listener)
            itemView.findViewById<AppCompatTextView>(ViewIds.verticalDetail).text = item.period
            itemView.findViewById<AppCompatTextView>(ViewIds.verticalName).text = item.name
            itemView.findViewById<AppCompatTextView>(ViewIds.verticalValue).text = item.value
            itemView.findViewById<AppCompatTextView>(ViewIds.verticalValue).setTextColor(
                when {
                    item.value.contains("-") -> ContextCompat.getColor(context, R.color.color_primary_expense)
                    item.value.contains("+") -> ContextCompat.getColor(context, R.color.color_primary_income)
                    else -> ContextCompat.getColor(context, R.color.color_on_surface)
                }
            )
        }
    }
}

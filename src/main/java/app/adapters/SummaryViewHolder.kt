/*
 * Binds one ReportRow into a summary row through a generated binding. The base bindView runs
 * first; then the row's percentage, unsigned amount, name, colored circle and either a flag icon
 * or two-letter initials are set. Row taps go to the nested ItemClickListener given at
 * construction, not to the listener passed to bindView.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.content.ContextCompat
import app.data.CurrencyUtils
import app.extensions.hide
import app.extensions.show
import app.model.ReportRow
import app.state.ColorPalette
import app.ui.binding.CreditCardItemBinding
import app.ui2.BaseViewHolder
import app.util2.CardFlagIcons
import app.util2.StringUtils
import br.com.galdator.controller.R

class SummaryViewHolder(
    private val binding: CreditCardItemBinding,
    private val clickListener: ItemClickListener?
) : BaseViewHolder<ReportRow>(binding.root) {

    override fun bindView(item: ReportRow, listener: app.ui2.ItemClickListener?) {
        super.bindView(item, listener)
        binding.detalhe.text = StringUtils.formatPercent(item.total)
        binding.valor.text = CurrencyUtils.formatWithOptionalSymbol(item.value.abs())
        binding.descricao.text = item.name
        // Only a value above zero gets the expense color and shows the percentage and description
        // lines. Zero and negative values use the income color and hide both.
        if (item.value > CurrencyUtils.fromInt(0)) {
            binding.valor.setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_primary_expense
                )
            )
            binding.tvTransactionDescription.show()
            binding.detalhe.show()
        } else {
            binding.valor.setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_primary_income
                )
            )
            binding.detalhe.hide()
            binding.tvTransactionDescription.hide()
        }
        // item.order is passed directly as the circle's color.
        val cIcon = ColorPalette.createCircleBitmap(item.order)
        binding.icone.background = BitmapDrawable(context.resources, cIcon)
        if (item.groupId > 0) {
            binding.tvTransactionInitials.hide()
            val resId = CardFlagIcons.getIconResId(context, item.groupId)
            binding.icone.setImageResource(resId)
        } else {
            binding.tvTransactionInitials.show()
            // Initials are the first two characters of name, so "Food" gives "Fo"; a null name
            // gives empty text.
            binding.tvTransactionInitials.text = item.name?.take(2) ?: ""
            binding.icone.setImageResource(0)
        }
        // The listener is attached again on each bind, so a tap reports the row that was bound
        // most recently.
        binding.root.setOnClickListener {
            invokeClickCallback(this, item, it)
        }
    }

    private fun invokeClickCallback(
        holder: SummaryViewHolder,
        item: ReportRow,
        view: View
    ) {
        holder.clickListener?.onItemClick(item)
    }

    interface ItemClickListener {
        fun onItemClick(item: ReportRow)
    }
}

/*
 * Binds one investment row with its name, its formatted total and, when a category is present, the
 * category name beside a circle in the category's palette colour. Tapping the row logs an event
 * and hands the investment to the listener when that listener is a
 * SelectionAdapter.SelectionListener.
 */
package dashboard.cards

import android.graphics.drawable.BitmapDrawable
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.adapter2.SelectionAdapter
import app.data.CurrencyUtils
import app.state.ColorPalette
import app.ui.binding.InvestimentItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import investment.Investment
import java.math.BigDecimal

class InvestmentViewHolder(
    private val binding: InvestimentItemBinding,
) : BaseViewHolder<Investment>(binding.root) {

    override fun bindView(item: Investment, itemClickListener: ItemClickListener?) {
        binding.tvInvestimentName.text = item.name
        binding.tvInvestimentValue.text = CurrencyUtils.formatWithOptionalSymbol(BigDecimal.valueOf(item.total))

        item.investmentCategory?.let {
            val cor = ColorPalette.getPaletteColor(it.color_id, context)
            val bitmap = ColorPalette.createCircleBitmap(cor)

            binding.tvInvestimentCategory.text = it.name
            binding.ivInvestiment.background = BitmapDrawable(context.resources, bitmap)
            binding.ivInvestiment.isVisible = true
        } ?: run {
            binding.tvInvestimentCategory.text = null
            binding.ivInvestiment.background = null
            binding.ivInvestiment.isInvisible = true
        }

        // Any other listener type becomes null, so the tap then only logs the event.
        val listener = itemClickListener as? SelectionAdapter.SelectionListener
        binding.root.setOnClickListener {
            logEvent("DASH_CARD_INVESTMENTS_INTERACTED")
            listener?.onSelected(item)
        }
    }
}

/*
 * Fills a card statement row with the day, month, card name, formatted amount and a localized
 * open, partial or closed label, and styles the amount by the promo feature flag.
 */
package app.adapters

import app.data.formatWithOptionalSymbol
import app.promo.FeatureFlags
import app.ui.binding.RecyclerItemCreditCardLinesBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.models.CardStatement
import invoice.model.InvoiceStatus

class InvoiceCardViewHolder(private val binding: RecyclerItemCreditCardLinesBinding) : BaseViewHolder<CardStatement>(binding.root) {

    override fun bindView(statement: CardStatement, itemClickListener: ItemClickListener?) {
        super.bindView(statement, itemClickListener)

        // Keeps the text before the first slash, so "15/03" shows "15", and a day with no slash
        // shows as it is.
        binding.dateNumber.text = runCatching {
            statement.day.split("/")[0]
        }.getOrNull() ?: statement.day

        binding.monthText.text = statement.month
        binding.cardName.text = statement.cardName
        binding.invoiceValue.text = statement.valor.formatWithOptionalSymbol()

        // Only one branch runs per bind, so the background reset and the 16f text size never both
        // apply.
        if (FeatureFlags.promoEnabled) {
            binding.invoiceValue.setBackgroundResource(0)
        } else {
            binding.invoiceValue.setTextSize(16f)
        }

        binding.statusText.text = when (statement.invoiceStatus) {
            InvoiceStatus.OPEN -> context.getString(R.string.aberta)
            InvoiceStatus.FUTURE_PARTIAL -> context.getString(R.string.parcial)
            else -> context.getString(R.string.fechada)
        }
    }

}

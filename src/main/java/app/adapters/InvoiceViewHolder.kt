/*
 * Fills an invoice row with its due date, payment date, total and paid amounts, and enlarges both
 * amounts when the promo flag is off.
 */
package app.adapters

import app.data.formatWithOptionalSymbol
import app.promo.FeatureFlags
import app.ui.binding.CreditCardInvoiceItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.DateUtils
import invoice.model.Invoice
import java.math.BigDecimal

class InvoiceViewHolder(private val binding: CreditCardInvoiceItemBinding) : BaseViewHolder<Invoice>(binding.root) {

    override fun bindView(item: Invoice, itemClickListener: ItemClickListener?) {
        super.bindView(item, itemClickListener)

        // When nothing has been paid (zero or negative), a dash stands in for the payment date.
        if (item.paidValue <= BigDecimal.ZERO) {
            binding.paydayDateText.text = "-"
        } else {
            // The pattern puts the day above the abbreviated month, and the result is uppercased,
            // for example "05" over "JAN".
            binding.paydayDateText.text = DateUtils.formatWithPattern(item.paymentDate.time, "dd\nMMM").uppercase()
        }

        binding.dueDateText.text = DateUtils.formatWithPattern(item.dueDate.time, "dd\nMMM").uppercase()
        binding.invoiceAmountText.text = item.totalValue.formatWithOptionalSymbol()
        binding.invoicePaidText.text = item.paidValue.formatWithOptionalSymbol()

        if (!FeatureFlags.promoEnabled) {
            binding.invoiceAmountText.setTextSize(16f)
            binding.invoicePaidText.setTextSize(16f)
        }
    }

}

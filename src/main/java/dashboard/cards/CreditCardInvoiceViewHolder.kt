/*
 * Binds one credit card invoice row on the dashboard and routes its taps. bindView picks one of
 * three bind paths by invoice type, status and amount. Each path sets the status line, then binds
 * either the integration chip (integrated cards) or the action button (manual cards). Taps go
 * through onCardClicked, onPayInvoiceClick or onAddExpenseClick, which open activities or call the
 * CreditCardListener that bindView stores. A row tap or add-expense tap on a disabled card opens
 * the subscription screen instead.
 */
package dashboard.cards

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.extensions.hide
import app.extensions.loadImage
import app.extensions.logEvent
import app.extensions.setAlphaDimmed
import app.extensions.setVisible
import app.creditcard.CreditCardListener
import app.data.formatWithOptionalSymbol
import app.model.IntegrationStatus
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.month
import app.ui3.year
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.creditcard.list.CreditCardListActivity
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceStatusDTO
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import io.supercharge.shimmerlayout.ShimmerLayout
import java.math.BigDecimal

class CreditCardInvoiceViewHolder(
    itemView: View
) : BaseViewHolder<CreditCardDTO>(itemView) {

    /**
     * Set on each bind from itemListener. Only onAddExpenseClick reads it; the other handlers use
     * the itemListener captured in their click lambdas.
     */
    private var listener: CreditCardListener? = null

    /**
     * Dims the icon, texts, chip and button when isDisabled is true, and ties the premium chip's
     * visibility to the same flag.
     */
    private fun applyEnabledState(isDisabled: Boolean) {
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon).setAlphaDimmed(isDisabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardDescription).setAlphaDimmed(isDisabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardVariation).setAlphaDimmed(isDisabled)
        itemView.findViewById<Chip>(ViewIds.chipIntegration).setAlphaDimmed(isDisabled)
        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).setAlphaDimmed(isDisabled)

        itemView.findViewById<Chip>(ViewIds.chipPremium).setVisible(isDisabled)
    }

    override fun bindView(
        item: CreditCardDTO,
        itemListener: ItemClickListener?
    ) {
        super.bindView(item, itemListener)
        // A non-null listener must implement CreditCardListener, or this cast throws
        // ClassCastException.
        listener = itemListener as CreditCardListener?

        if (item.cardIntegrating) {
            // A card that is still integrating only starts the shimmer and returns, so none of the
            // data, listeners or states below are bound.
            itemView.findViewById<ShimmerLayout?>(R.id.shimmerLayout)?.startShimmerAnimation()
            return
        }

        val invoiceStatusDTO = item.invoiceStatusDTO
        val invoiceType = invoiceStatusDTO.invoiceType
        val invoiceStatus = invoiceStatusDTO.invoiceStatus
        // invoiceType 0 takes the open-invoice path. invoiceStatus 0 or 1 takes the paid path,
        // which is checked only when the type is not 0.
        val isInvoiceOpen = invoiceType == 0
        val isInvoicePaid = invoiceStatus in listOf(0, 1)
        val daysToDue = invoiceStatusDTO.invoiceDaysToDueDate

        // Card flag icon and logo
        val flagIcon = CardFlagIcons.getCardFlagIcon(item.flag)
        // Uses the issuer logo if it is non-empty, then the institution logo, then an empty
        // string. For example, issuer "" with institution null yields "", so the flag icon is
        // shown.
        val logo = item.issuerLogo?.takeIf { it.isNotEmpty() } ?: item.institutionLogo ?: ""

        if (logo.isNotEmpty()) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon).loadImage(logo)
        } else {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon)
                .setImageResource(flagIcon)
        }

        // Set the data
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardDescription).text = item.name
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardVariation).text =
            item.amountInvoice.formatWithOptionalSymbol()
        // Cleared here and set again by whichever bind path runs below.
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus).text = null

        // Set the card listener
        itemView.setOnClickListener {
            onCardClicked(itemListener, item)
        }

        applyEnabledState(!item.isEnabled)

        // Set the different states for the UI
        if (isInvoiceOpen) {
            bindInvoiceAmount(item, false)
        } else if (isInvoicePaid) {
            bindPaidInvoice(item)
        } else {
            // A closed, unpaid invoice whose amount is 0.0 shows the zero-invoice text and the
            // add-expense button instead of a due date. For example, type 1, status 2, amount 0
            // goes to bindInvoiceAmount(item, true).
            if (item.amountInvoice.toDouble() == 0.0) bindInvoiceAmount(item, true)
            else bindInvoiceDue(itemListener, item, daysToDue)
        }
    }

    /**
     * Binds a closed, unpaid invoice with a non-zero amount. It sets the status text from
     * getInvoiceStatusText, then shows either the integration chip or a pay-invoice button.
     */
    private fun bindInvoiceDue(
        itemListener: ItemClickListener?,
        item: CreditCardDTO,
        daysToDue: Int
    ) {
        val invoiceStatus = " - " + getInvoiceStatusText(item, daysToDue)

        // Uses the error color only when the invoice is overdue and the amount is positive. For
        // example, daysToDue -3 with amount 150 gives color_error, while daysToDue 2 gives
        // color_on_surface.
        val color = if (daysToDue < 0 && item.amountInvoice.toDouble() > 0.0) {
            ContextCompat.getColor(context, br.com.galdator.controller.R.color.color_error)
        } else {
            ContextCompat.getColor(context, br.com.galdator.controller.R.color.color_on_surface)
        }

        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus).let { currentTextView ->
            currentTextView.text = invoiceStatus
            currentTextView.setVisible(item.isEnabled)
            currentTextView.setTextColor(color)
        }

        // Integrated cards hide the action button and show the chip. Manual cards hide the chip
        // and reuse one button whose text, icon and click action each path sets anew.
        if (item.isIntegrated) {
            itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).hide()
            bindIntegrationChip(item)
        } else {
            // Hides integration chip
            itemView.findViewById<Chip>(ViewIds.chipIntegration).hide()

            itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).let { addExpense ->
                addExpense.setText(R.string.pagar_fatura)
                addExpense.setTextColor(
                    ContextCompat.getColor(context, br.com.galdator.controller.R.color.color_primary_credit_card)
                )
                // Icon resource 0 removes any add-expense icon set by an earlier bind.
                addExpense.setIconResource(0)

                // Routes to the listener's card details rather than opening an activity here.
                addExpense.setOnClickListener {
                    onPayInvoiceClick(itemListener, item)
                }
                addExpense.setVisible(item.isEnabled)
            }
        }
    }

    /**
     * Binds a paid invoice with no status text. For manual cards, the button shows the paid label
     * with no icon and no click action.
     */
    private fun bindPaidInvoice(item: CreditCardDTO) {
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus).let { currentTextView ->
            currentTextView.text = null
            currentTextView.setVisible(item.isEnabled)
        }

        if (item.isIntegrated) {
            itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).hide()
            bindIntegrationChip(item)
        } else {
            // Hides integration chip
            itemView.findViewById<Chip>(ViewIds.chipIntegration).hide()
            itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).let { addExpense ->
                addExpense.setText(R.string.fatura_paga)
                addExpense.setTextColor(
                    ContextCompat.getColor(context, br.com.galdator.controller.R.color.color_primary_credit_card)
                )
                addExpense.setIconResource(0)
                // Clears any pay or add-expense handler left on this button by an earlier bind.
                addExpense.setOnClickListener(null)
                addExpense.setVisible(item.isEnabled)
            }
        }
    }

    /**
     * Binds either an open invoice, with closing text built from dueDateFormatted, or a zero
     * invoice when isInvoiceEmpty, with text that starts with " - ". Manual cards get an icon-only
     * add-expense button.
     */
    private fun bindInvoiceAmount(item: CreditCardDTO, isInvoiceEmpty: Boolean) {
        val invoiceStatus: String = if (isInvoiceEmpty) {
            " - " + context.getString(R.string.fatura_zerada)
        } else {
            context.getString(R.string.closing_in_date, item.dueDateFormatted)
        }

        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus).let { currentTextView ->
            currentTextView.text = invoiceStatus
            currentTextView.setVisible(item.isEnabled)
            currentTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    br.com.galdator.controller.R.color.color_on_surface
                )
            )
        }

        if (item.isIntegrated) {
            itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).hide()
            bindIntegrationChip(item)
        } else {
            // Hides integration chip
            itemView.findViewById<Chip>(ViewIds.chipIntegration).hide()

            itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).let { addExpense ->
                addExpense.text = null
                addExpense.setIconResource(R.drawable.ic_add_expense)
                addExpense.setIconTintResource(br.com.galdator.controller.R.color.color_primary_credit_card)

                addExpense.setOnClickListener {
                    onAddExpenseClick(item)
                }
                addExpense.setVisible(item.isEnabled)
            }
        }
    }

    /**
     * Logs the event, then ignores integrated cards. An enabled manual card goes to
     * listener.onCardLongClick; a disabled one opens the subscription screen.
     */
    private fun onAddExpenseClick(item: CreditCardDTO) {
        logEvent("DASH_CARD_CREDIT_INTERACTED")
        if (item.isIntegrated) {
            // Integrated cards ignore this click
            return
        }
        if (item.isEnabled) {
            listener?.onCardLongClick(item)
        } else {
            SubscriptionActivity.start(context, null, null, true)
        }
    }

    /**
     * Uses a safe cast, so a listener that is not a CreditCardListener only logs the event.
     */
    private fun onPayInvoiceClick(itemListener: ItemClickListener?, item: CreditCardDTO) {
        logEvent("DASH_CARD_CREDIT_INTERACTED")
        (itemListener as? CreditCardListener)?.onClickCardDetails(item)
    }

    /**
     * Checks run in order: zero amount, tomorrow, today, future days, else expired. For example,
     * daysToDue 5 gives the days string with 5, and daysToDue -1 gives the expired string.
     */
    private fun getInvoiceStatusText(item: CreditCardDTO, daysToDue: Int): String {
        val invoiceStatus: String = if (item.amountInvoice == BigDecimal.ZERO) {
            context.getString(R.string.fatura_zerada)
        } else if (daysToDue == 1) {
            context.getString(R.string.invoice_expires_tomorrow)
        } else if (daysToDue == 0) {
            context.getString(R.string.invoice_expires_today)
        } else if (daysToDue > 0) {
            context.getString(R.string.expiracao_em_dias, daysToDue)
        } else {
            context.getString(R.string.invoice_expired)
        }
        return invoiceStatus
    }

    /**
     * Handles a row tap with checks in order, and each match returns or ends the method. So a
     * cardId 0 row opens the card list even when disabled, and a disabled card never reaches the
     * integration checks.
     */
    private fun onCardClicked(itemListener: ItemClickListener?, item: CreditCardDTO) {
        logEvent("DASH_CARD_CREDIT_INTERACTED")
        val invoiceStatusDTO: InvoiceStatusDTO = item.invoiceStatusDTO
        val invoiceType = invoiceStatusDTO.invoiceType

        // cardId 0 opens the card list and passes the invoice type and invoice date as extras.
        if (item.cardId == 0) {
            val intent = Intent(context, CreditCardListActivity::class.java).apply {
                putExtra("invoiceType", invoiceType)
                putExtra("calendar", invoiceStatusDTO.invoiceDate)
            }
            context.startActivity(intent, null)
            return
        }

        if (!item.isEnabled) {
            SubscriptionActivity.start(context, null, null, true)
            return
        }

        val statusIntegration = IntegrationStatus.fromCode(item.statusIntegration)

        // An UNAUTHORIZED integration asks the listener to remove the card rather than open it.
        if (statusIntegration == IntegrationStatus.UNAUTHORIZED) {
            (itemListener as? CreditCardListener)?.onRemoveCard(item)
            return
        }

        // A disconnected card goes to listener.onClickCard. Otherwise the expense list opens for
        // this card, using the month and year of the invoice date.
        if (item.isDisconnected) {
            (itemListener as? CreditCardListener)?.onClickCard(item)
        } else {
            val intent = Intent(context, ListCardExpensesActivity::class.java).apply {
                putExtra("idCartao", item.cardId)
                putExtra("mes", invoiceStatusDTO.invoiceDate.month)
                putExtra("ano", invoiceStatusDTO.invoiceDate.year)
            }
            context.startActivity(intent, null)
        }
    }

    /**
     * Disconnected cards get an error-colored chip with its icon shown. Connected cards get the
     * bank's color with no icon.
     */
    private fun bindIntegrationChip(item: CreditCardDTO) {
        if (item.isDisconnected) {
            itemView.findViewById<Chip>(ViewIds.chipIntegration).let { brandUpdateChip ->
                brandUpdateChip.text = context.getString(R.string.desconectado)
                brandUpdateChip.chipBackgroundColor = ColorStateList.valueOf(
                    ContextCompat.getColor(context, br.com.galdator.controller.R.color.color_error)
                )
                brandUpdateChip.isChipIconVisible = true
            }
        } else {
            val defaultColor = ContextCompat.getColor(context, br.com.galdator.controller.R.color.nubank)
            // If parsing the bank color throws, as for a null or malformed string, runCatching
            // falls back to the default resource color.
            val color = runCatching { Color.parseColor(item.institutionBank?.color) }.getOrDefault(
                defaultColor
            )
            itemView.findViewById<Chip>(ViewIds.chipIntegration).let { brandUpdateChip ->
                brandUpdateChip.text = context.getString(R.string.automatico)
                brandUpdateChip.chipBackgroundColor = ColorStateList.valueOf(color)
                brandUpdateChip.isChipIconVisible = false
            }
        }
        // Chip visibility follows isEnabled whichever branch ran.
        itemView.findViewById<Chip>(ViewIds.chipIntegration).setVisible(item.isEnabled)
    }
}

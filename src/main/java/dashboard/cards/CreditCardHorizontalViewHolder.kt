/*
 * Binds one credit card entry to a horizontal dashboard card view and routes taps on it to other
 * screens or to a CreditCardListener. bindView is the entry point: it stops early with a shimmer
 * while the card is integrating, otherwise fills the shared fields and then picks one of three
 * layouts, the calendar layout when flag is -1, or the open or closed invoice layout by
 * invoiceType. The layout helpers only change visibility, texts and button state on views found by
 * id, so each bind must set every property an earlier bind of the same view may have changed.
 */
package dashboard.cards

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import br.com.galdator.controller.R
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.creditcard.list.CreditCardListActivity
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textview.MaterialTextView

import io.supercharge.shimmerlayout.ShimmerLayout

import java.math.BigDecimal
import java.math.MathContext
import java.util.Calendar

import app.creditcard.CreditCardListener
import app.ui3.formatPercent
import app.data.formatPercent
import app.data.formatWithOptionalSymbol
import app.data.isNonNegative
import app.ui3.month
import app.ui3.year
import app.ui3.isSameMonth
import app.extensions.hide
import app.extensions.loadImage
import app.extensions.logEvent
import app.extensions.setAlphaDimmed
import app.extensions.setVisible
import app.extensions.show
import app.model.IntegrationStatus
import res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import app.util2.DateUtils
import app.util2.FilterLabels

/**
 * bindView must run before any of the click or chip handlers below, since they read the listener
 * it stores.
 */
class CreditCardHorizontalViewHolder(itemView: View) : BaseViewHolder<CreditCardDTO>(itemView) {

    /**
     * Set from the listener passed to bindView; when it is null, chip changes and add-expense taps
     * on enabled cards do nothing beyond logging the event.
     */
    private var listener: CreditCardListener? = null
    private var invoiceType: Int = 0

    /**
     * Dims the main card views when disabled is true and restores them when false, and shows the
     * premium chip only for disabled cards. bindView calls it with the negation of isEnabled, so
     * binding an enabled card also clears dimming left by an earlier bind.
     */
    private fun applyDisabledStyle(disabled: Boolean) {
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardTitle).setAlphaDimmed(disabled)
        itemView.findViewById<MaterialTextView>(ViewIds.tvCardVariation).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardRemaining).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardProgress).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCardStar).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoice).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoiceValue).setAlphaDimmed(disabled)
        itemView.findViewById<ProgressBar>(ViewIds.progressBar).setAlphaDimmed(disabled)

        itemView.findViewById<Chip>(ViewIds.chipPremium).setVisible(disabled)
    }

    /**
     * Turns the checked chip of the invoice filter group into a position for the listener: the
     * open chip gives 0, the closed chip gives 1, and any other id, such as the id reported when
     * no chip is checked, also gives 0. The group argument is not read.
     */
    private fun onInvoiceFilterChecked(group: ChipGroup, checkedId: Int) {
        logEvent("DASH_CARD_CREDIT_INTERACTED")

        when (checkedId) {
            R.id.open_invoices_chip -> listener?.onSelectPosition(0)
            R.id.closed_invoices_chip -> listener?.onSelectPosition(1)
            else -> listener?.onSelectPosition(0)
        }
    }

    /**
     * Chooses one target per tap, testing cases in order so the first match wins: a cardId of 0
     * opens the card list with the invoice type and date, a disabled card opens the subscription
     * screen, an unauthorized integration asks the listener to remove the card, a disconnected
     * card goes to onClickCard, and any other card opens its expense list. A disabled card that is
     * also unauthorized therefore reaches the subscription screen, not removal.
     */
    private fun onCardClicked(itemClickListener: ItemClickListener?, creditCard: CreditCardDTO) {
        logEvent("DASH_CARD_CREDIT_INTERACTED")

        val invoice = creditCard.invoiceStatusDTO
        val type = invoice.invoiceType
        when {
            creditCard.cardId == 0 -> {
                val intent = Intent(context, CreditCardListActivity::class.java)
                intent.putExtra("invoiceType", type)
                intent.putExtra("calendar", invoice.invoiceDate)
                context.startActivity(intent, null)
            }
            !creditCard.isEnabled -> {
                SubscriptionActivity.start(context, null, null, true)
            }
            // The listener is cast with as?, so a listener that is not a CreditCardListener makes
            // this branch and the next one do nothing.
            IntegrationStatus.fromCode(creditCard.statusIntegration) == IntegrationStatus.UNAUTHORIZED -> {
                (itemClickListener as? CreditCardListener)?.onRemoveCard(creditCard)
            }
            creditCard.isDisconnected -> {
                (itemClickListener as? CreditCardListener)?.onClickCard(creditCard)
            }
            else -> {
                val intent = Intent(context, ListCardExpensesActivity::class.java)
                intent.putExtra("idCartao", creditCard.cardId)
                // Month and year come from the invoice date rather than the current date, so the
                // expense list is opened for the invoice's period.
                intent.putExtra("mes", invoice.invoiceDate.month)
                intent.putExtra("ano", invoice.invoiceDate.year)
                context.startActivity(intent, null)
            }
        }
    }

    /**
     * Sets up the calendar layout used when flag is -1: the variation and total-status labels
     * show, while the open-invoice labels, title, status, icon, status image and action button are
     * hidden. With showChip true the open/closed filter group is shown and the period chip hidden;
     * with false it is the reverse, and the total label gets the total_no_periodo text.
     */
    private fun bindCalendarLayout(itemView: View, showChip: Boolean) {
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardTitle)
            .text = FilterLabels.allLabel
        itemView.findViewById<MaterialTextView>(ViewIds.tvCardVariation).visibility = View.VISIBLE
        itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).visibility = View.VISIBLE

        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoice).visibility = View.GONE
        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoiceValue).visibility = View.GONE
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardTitle).visibility = View.GONE
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus).visibility = View.GONE
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon).visibility = View.GONE
        itemView.findViewById<AppCompatImageView>(ViewIds.imgTotalStatus).visibility = View.GONE
        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).visibility = View.GONE

        if (showChip) {
            itemView.findViewById<ChipGroup>(ViewIds.chipGroupInvoices).visibility = View.VISIBLE
            itemView.findViewById<Chip>(ViewIds.chipInvoicePeriod).visibility = View.GONE
        } else {
            itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).text =
                itemView.context.getString(R.string.total_no_periodo)
            itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).visibility = View.VISIBLE
            itemView.findViewById<ChipGroup>(ViewIds.chipGroupInvoices).visibility = View.GONE
            itemView.findViewById<Chip>(ViewIds.chipInvoicePeriod).visibility = View.VISIBLE
        }
    }

    /**
     * Forwards the pay tap to onClickCardDetails only when the listener is a CreditCardListener;
     * otherwise only the event is logged. The clicked view is not read.
     */
    private fun onPayClicked(itemClickListener: ItemClickListener?, creditCard: CreditCardDTO, it: View?) {
        logEvent("DASH_CARD_CREDIT_INTERACTED")
        (itemClickListener as? CreditCardListener)?.onClickCardDetails(creditCard)
    }

    /**
     * Lays out a closed invoice. After the reset, invoiceStatus 0 or 1 gives the paid state; any
     * other status is described by invoiceDaysToDueDate and may then be overridden by the
     * zero-amount or other-month rules at the end.
     */
    private fun bindClosedInvoice(
        creditCard: CreditCardDTO,
        itemView: View,
        itemClickListener: ItemClickListener?
    ) {
        val invoice = creditCard.invoiceStatusDTO
        // Must run first, since the branches below only change the views that differ from the
        // reset state.
        resetInvoiceLayout(itemView, creditCard)

        itemView.findViewById<Chip>(ViewIds.chipIntegration)
            .setVisible(creditCard.isEnabled && creditCard.isIntegrated)

        // Current time, compared with the invoice date through isSameMonth near the end of this
        // method.
        val truncatedCurrentDate = Calendar.getInstance()
        val truncatedInvoice = creditCard.invoiceStatusDTO.invoiceDate

        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoice)
            .text = context.getString(R.string.fatura_fechada)

        when (invoice.invoiceStatus) {
            // Paid state: the action button becomes a non-clickable label with a transparent
            // ripple and a like icon, and the total-status label is hidden. bindView sets
            // isClickable and isAllCaps back to true at the start of every bind, so this state
            // does not carry over when the view shows another card.
            0, 1 -> {
                itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).visibility = View.GONE
                itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).text =
                    itemView.context.getString(R.string.fatura_paga) + "!"
                itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).isAllCaps = false
                itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).isClickable = false
                itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).rippleColor =
                    ContextCompat.getColorStateList(itemView.context, R.color.transparent)
                itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
                    .setIconResource(R.drawable.ic_like_outlined)
                itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
                    .setIconTintResource(R.color.color_primary_credit_card)
            }

            else -> {
                val daysBetween = creditCard.invoiceStatusDTO.invoiceDaysToDueDate
                // The pay listener is attached for every status in this branch; the zero-amount
                // case below then sets isClickable to false on the same button.
                itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
                    .setOnClickListener { onPayClicked(itemClickListener, creditCard, it) }
                when {
                    // daysBetween == 1 must be tested before daysBetween > 0, or one day left
                    // would get the generic days text instead of the tomorrow text. Example: 1
                    // gives " - " plus invoice_expires_tomorrow, 5 gives " - " plus
                    // expiracao_em_dias formatted with 5, 0 gives the due-today label and -2 gives
                    // the overdue label.
                    daysBetween == 1 -> {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus)
                            .text =
                            " - " + context.getString(R.string.invoice_expires_tomorrow)
                        itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).hide()
                        // In the upcoming cases the button shows only for an enabled card that is
                        // not integrated, the same rule resetInvoiceLayout applies.
                        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
                            .setVisible(creditCard.isEnabled && !creditCard.isIntegrated)
                    }

                    daysBetween > 0 -> {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus)
                            .text =
                            " - " + context.getString(
                                R.string.expiracao_em_dias,
                                daysBetween
                            )
                        itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).hide()
                        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
                            .setVisible(creditCard.isEnabled && !creditCard.isIntegrated)
                    }

                    // Due today and overdue keep the total-status label visible as
                    // resetInvoiceLayout left it and give the button the pagar_fatura text.
                    daysBetween == 0 -> {
                        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).text =
                            itemView.context.getString(R.string.pagar_fatura)
                        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
                            .setIconTintResource(R.color.color_primary_credit_card)
                        itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).text =
                            itemView.context.getString(R.string.invoice_expires_today)
                    }

                    // Only the overdue case shows the status image and switches the total-status
                    // label to color_error.
                    daysBetween < 0 -> {
                        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).text =
                            itemView.context.getString(R.string.pagar_fatura)
                        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
                            .setIconTintResource(R.color.color_primary_credit_card)
                        itemView.findViewById<AppCompatImageView>(ViewIds.imgTotalStatus).show()
                        itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).text =
                            itemView.context.getString(R.string.fatura_atrasada)
                        itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_error
                            )
                        )
                    }
                }

                // A zero invoice amount overrides whatever the days cases set: the status shows
                // expired_in_date with the due date, the button becomes a non-clickable
                // fatura_zerada label, and the status image and label are hidden, with the label
                // color set back to color_on_background.
                if (creditCard.amountInvoice.toDouble() == 0.0) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus)
                        .text = itemView.context.getString(
                        R.string.expired_in_date,
                        creditCard.dueDateFormatted
                    )
                    itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
                        .setVisible(creditCard.isEnabled && !creditCard.isIntegrated)
                    itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).isAllCaps = false
                    itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).isClickable = false
                    itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).text =
                        itemView.context.getString(R.string.fatura_zerada)
                    itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).rippleColor =
                        ContextCompat.getColorStateList(itemView.context, R.color.transparent)
                    itemView.findViewById<AppCompatImageView>(ViewIds.imgTotalStatus).hide()
                    itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).hide()
                    itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).text =
                        itemView.context.getString(R.string.fatura_zerada)
                    itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.color_on_background
                        )
                    )
                } else {
                    // For a nonzero amount, an invoice dated in any month other than the current
                    // one has its days text replaced by expired_in_date with the due date; within
                    // the current month the days text from above stays.
                    if (!truncatedInvoice.isSameMonth(truncatedCurrentDate
                        )
                    ) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus)
                            .text = context.getString(
                            R.string.expired_in_date,
                            creditCard.dueDateFormatted
                        )
                    }
                }
            }
        }
    }

    /**
     * Puts the row into the state a closed invoice starts from: title, icon, status, total-status
     * and open-invoice labels visible; variation, status image and both chip controls hidden; the
     * action button visible only for an enabled, non-integrated card.
     */
    private fun resetInvoiceLayout(itemView: View, creditCard: CreditCardDTO) {
        itemView.findViewById<MaterialTextView>(ViewIds.tvCardVariation).visibility = View.GONE
        itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).visibility = View.VISIBLE

        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoice).visibility = View.VISIBLE
        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoiceValue).visibility = View.VISIBLE
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardTitle).visibility = View.VISIBLE
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus).visibility = View.VISIBLE
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon).visibility = View.VISIBLE
        itemView.findViewById<AppCompatImageView>(ViewIds.imgTotalStatus).visibility = View.GONE
        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
            .setVisible(creditCard.isEnabled && !creditCard.isIntegrated)

        itemView.findViewById<ChipGroup>(ViewIds.chipGroupInvoices).visibility = View.GONE
        itemView.findViewById<Chip>(ViewIds.chipInvoicePeriod).visibility = View.GONE
    }

    /**
     * Lays out an open invoice: the closing date goes in the status text and the action button
     * becomes add_expense, routed to onAddExpenseClicked. setOpenLayout only changes visibility,
     * so the label text set just before it is kept.
     */
    private fun bindOpenInvoice(creditCard: CreditCardDTO, itemView: View) {
        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoice)
            .text = context.getString(R.string.fatura_aberta)
        setOpenLayout(itemView, creditCard)

        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus).text =
            context.getString(R.string.closing_in_date, creditCard.dueDateFormatted)

        itemView.findViewById<Chip>(ViewIds.chipIntegration)
            .setVisible(creditCard.isEnabled && creditCard.isIntegrated)

        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
            .setVisible(creditCard.isEnabled && !creditCard.isIntegrated)
        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).text =
            context.getString(R.string.add_expense)
        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
            .setOnClickListener { onAddExpenseClicked(creditCard, it) }
    }

    /**
     * For an enabled card the tap goes to the listener as onCardLongClick; a disabled card opens
     * the subscription screen instead. The clicked view is not read.
     */
    private fun onAddExpenseClicked(creditCard: CreditCardDTO, it: View?) {
        logEvent("DASH_CARD_CREDIT_INTERACTED")
        if (creditCard.isEnabled) {
            listener?.onCardLongClick(creditCard)
        } else {
            SubscriptionActivity.start(context, null, null, true)
        }
    }

    /**
     * Same visibility set as resetInvoiceLayout, except that the total-status label is hidden
     * rather than shown.
     */
    private fun setOpenLayout(itemView: View, creditCard: CreditCardDTO) {
        itemView.findViewById<MaterialTextView>(ViewIds.tvCardVariation).visibility = View.GONE
        itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).visibility = View.GONE

        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoice).visibility = View.VISIBLE
        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoiceValue).visibility = View.VISIBLE
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardTitle).visibility = View.VISIBLE
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus).visibility = View.VISIBLE
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon).visibility = View.VISIBLE
        itemView.findViewById<AppCompatImageView>(ViewIds.imgTotalStatus).visibility = View.GONE
        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction)
            .setVisible(creditCard.isEnabled && !creditCard.isIntegrated)

        itemView.findViewById<ChipGroup>(ViewIds.chipGroupInvoices).visibility = View.GONE
        itemView.findViewById<Chip>(ViewIds.chipInvoicePeriod).visibility = View.GONE
    }

    /**
     * Entry point for each item. Order matters: disabled styling and the shared texts come first,
     * then the integration chip, and last the layout chosen by flag and invoiceType, whose helpers
     * overwrite visibility set earlier, such as the status text hidden in the shared part.
     */
    override fun bindView(item: CreditCardDTO, itemClickListener: ItemClickListener?) {
        super.bindView(item, itemClickListener)

        // A non-null listener that is not a CreditCardListener makes this cast throw, so callers
        // must pass one or null.
        listener = itemClickListener as CreditCardListener?

        if (item.cardIntegrating) {
            // While integrating, only the shimmer starts and nothing else is bound, so the row
            // keeps whatever texts and click listeners the view already had. The ?. call skips a
            // layout that has no shimmerLayout.
            itemView.findViewById<ShimmerLayout>(R.id.shimmerLayout)?.startShimmerAnimation()
            return
        }

        applyDisabledStyle(!item.isEnabled)

        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardTitle).text = item.name
        // toInt drops the fraction, so 75.9 percent shows as 75; the calendar branch below may
        // overwrite this value.
        itemView.findViewById<ProgressBar>(ViewIds.progressBar).progress = item.percentage.toInt()
        // Reset on every bind because the paid and zero-amount states of bindClosedInvoice turn
        // these off on the same button.
        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).isClickable = true
        itemView.findViewById<MaterialButton>(ViewIds.btnCardAction).isAllCaps = true
        invoiceType = item.invoiceStatusDTO.invoiceType

        // A negative remaining means the limit was exceeded: remaining -150 gives excedeu followed
        // by 150 formatted, while 150 gives limite_disponivel followed by 150.
        if (item.remaining.isNonNegative()) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvCardRemaining).text =
                context.getString(R.string.limite_disponivel) + "  " +
                    item.remaining.formatWithOptionalSymbol()
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvCardRemaining).text =
                context.getString(R.string.excedeu) + "  " +
                    item.remaining.abs().formatWithOptionalSymbol()
        }

        val flagIcon = CardFlagIcons.getCardFlagIcon(item.flag)
        // issuerLogo wins over institutionLogo. An empty issuerLogo falls back to institutionLogo,
        // and the flag icon is used only when both are null or empty.
        val logo = item.issuerLogo?.takeIf { it.isNotEmpty() } ?: item.institutionLogo ?: ""

        if (logo.isNotEmpty()) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon).loadImage(logo)
        } else {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon).setImageResource(flagIcon)
        }

        // Hidden here; the layout helpers below may show them again.
        itemView.findViewById<AppCompatImageView>(ViewIds.imgTotalStatus).visibility = View.GONE
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardStatus).visibility = View.GONE
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardProgress).text = item.percentage.formatPercent()
        itemView.findViewById<AppCompatTextView>(ViewIds.labelTotalOpenInvoiceValue)
            .text = item.amountInvoice.formatWithOptionalSymbol()

        // Replaced on every bind so the tap handles the current item, not one bound earlier to
        // this view.
        itemView.setOnClickListener { onCardClicked(itemClickListener, item) }

        // Both branches set background, text and icon visibility so nothing from an earlier bind
        // of this view remains on the integration chip.
        if (item.isDisconnected) {
            itemView.findViewById<Chip>(ViewIds.chipIntegration).chipBackgroundColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.color_error)
            )
            itemView.findViewById<Chip>(ViewIds.chipIntegration).text =
                context.getString(R.string.desconectado)
            itemView.findViewById<Chip>(ViewIds.chipIntegration).isChipIconVisible = true
        } else {
            val defaultColor = ContextCompat.getColor(context, R.color.nubank)
            // Falls back to the default color when the bank has no color or it cannot be parsed
            val color = runCatching {
                Color.parseColor(item.institutionBank?.color)
            }.getOrDefault(defaultColor)
            itemView.findViewById<Chip>(ViewIds.chipIntegration).chipBackgroundColor =
                ColorStateList.valueOf(color)
            itemView.findViewById<Chip>(ViewIds.chipIntegration).text =
                context.getString(R.string.automatico)
            itemView.findViewById<Chip>(ViewIds.chipIntegration).isChipIconVisible = false
        }

        // A flag of -1 selects the calendar layout, where the progress is the remaining limit as a
        // percent of the limit. Example: limit 1000 and amountUsed 250 give remaining 750 and 750
        // / 1000 * 100 = 75. DECIMAL128 keeps the division from failing on endless quotients such
        // as 1/3, and a zero limit makes divide throw, which the catch turns into 0.
        if (item.flag == -1) {
            val remaining = item.limit.subtract(item.amountUsed)
            val percentage = try {
                remaining.divide(item.limit, MathContext.DECIMAL128)
                    .multiply(BigDecimal(100))
            } catch (e: Exception) {
                BigDecimal.ZERO
            }
            itemView.findViewById<ProgressBar>(ViewIds.progressBar).progress = percentage.toInt()
            itemView.findViewById<AppCompatTextView>(ViewIds.tvCardProgress).text = percentage.formatPercent()

            itemView.findViewById<MaterialTextView>(ViewIds.tvCardVariation)
                .text = item.amountInvoice.formatWithOptionalSymbol()
            itemView.findViewById<AppCompatTextView>(ViewIds.tvCardRemaining).text =
                context.getString(R.string.limite_disponivel) + "  " +
                    item.amountUsed.formatWithOptionalSymbol()
            // invoiceCalendarFilter picks the filter-chip form; the checked chip follows
            // invoiceType, and any type other than 0 or 1 checks the open chip and leaves the
            // total-status text unchanged.
            if (item.invoiceStatusDTO.invoiceCalendarFilter) {
                bindCalendarLayout(itemView, true)
                when (item.invoiceStatusDTO.invoiceType) {
                    0 -> {
                        itemView.findViewById<Chip>(ViewIds.chipOpenInvoices).isChecked = true
                        itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).text =
                            context.getString(R.string.total_faturas_abertas)
                    }

                    1 -> {
                        itemView.findViewById<Chip>(ViewIds.chipClosedInvoices).isChecked = true
                        itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).text =
                            context.getString(R.string.total_closed_invoices)
                    }

                    else -> {
                        itemView.findViewById<Chip>(ViewIds.chipOpenInvoices).isChecked = true
                    }
                }

                // User changes of the filter go through onInvoiceFilterChecked to the stored
                // listener.
                itemView.findViewById<ChipGroup>(ViewIds.chipGroupInvoices)
                    .setOnCheckedChangeListener { group, checkedId ->
                        onInvoiceFilterChecked(group, checkedId)
                    }
            } else {
                bindCalendarLayout(itemView, false)

                // Without the filter, the period chip shows the invoice date's month and year.
                itemView.findViewById<Chip>(ViewIds.chipInvoicePeriod).text = DateUtils.formatMonthYear(
                    item.invoiceStatusDTO.invoiceDate,
                    context
                )
            }
        } else {
            // Set before the open or closed helper, which may replace or hide it; any invoiceType
            // other than 0 or 1 runs neither helper, so the layout keeps what an earlier bind of
            // this view left.
            itemView.findViewById<MaterialTextView>(ViewIds.labelTotalStatus).text =
                context.getString(R.string.total_faturas_abertas)
            when (item.invoiceStatusDTO.invoiceType) {
                0 -> bindOpenInvoice(item, itemView)
                1 -> bindClosedInvoice(item, itemView, itemClickListener)
            }

            // Repeats the premium chip state applyDisabledStyle already set earlier in this bind.
            itemView.findViewById<Chip>(ViewIds.chipPremium).setVisible(!item.isEnabled)

        }
    }
}

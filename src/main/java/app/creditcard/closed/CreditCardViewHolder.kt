/*
 * Binds one CreditCardDTO into a credit card list row and turns taps on that row into navigation
 * or CreditCardListener callbacks. bindView first sets the logo, name, usage figures and remaining
 * amount. It then sets the integration chip and the pay button. Last, it fills an invoice section
 * chosen by status code, the sign of the due-day count, a zero amount and the invoice month. Each
 * click handler uses the item captured at bind time, and callbacks reach the listener only when it
 * is a CreditCardListener. The holder's only state is the expanded flag, which is read at the end
 * of bindView, so setExpanded must be called before a bind to take effect.
 */
package app.creditcard.closed

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.creditcard.CreditCardListener
import app.data.CurrencyUtils
import app.extensions.hide
import app.extensions.loadImage
import app.extensions.makeInvisible
import app.extensions.setAlphaDimmed
import app.extensions.setVisible
import app.extensions.show
import app.model.IntegrationStatus
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.month
import app.ui3.year
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView
import io.supercharge.shimmerlayout.ShimmerLayout
import java.util.Calendar

class CreditCardViewHolder(itemView: View) : BaseViewHolder<CreditCardDTO>(itemView) {
    /**
     * Sets the visibility of groupExpanded. It is false until setExpanded is called, and a card
     * that is still integrating never applies it.
     */
    private var expanded = false

    /**
     * Only stores the flag. No view changes until the next bindView call reaches its last step.
     */
    fun setExpanded(value: Boolean) {
        expanded = value
    }

    /**
     * bindView calls this with the negation of isEnabled. Three alpha calls pass 0.6f explicitly
     * and the rest use the extension's default. The last three lines change visibility instead of
     * alpha, and bindView sets all three again afterwards: the pay button through show or
     * makeInvisible, chipPremium to the same value, and btnPopupMenu to isEnabled. Their values
     * from here therefore do not last.
     */
    private fun setDisabledAppearance(disabled: Boolean) {
        itemView.findViewById<AppCompatTextView>(ViewIds.tvLabelPartialInvoice).setAlphaDimmed(disabled, 0.6f)
        itemView.findViewById<MaterialTextView>(ViewIds.close_in).setAlphaDimmed(disabled, 0.6f)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardRemaining).setAlphaDimmed(disabled, 0.6f)
        itemView.findViewById<MaterialTextView>(ViewIds.invoice_status).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatImageView>(ViewIds.ivLogo).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardName).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCreditCardPercent).setAlphaDimmed(disabled)
        itemView.findViewById<MaterialTextView>(ViewIds.close_in_text).setAlphaDimmed(disabled)
        itemView.findViewById<ProgressBar>(ViewIds.progressPercent).setAlphaDimmed(disabled)
        itemView.findViewById<MaterialTextView>(ViewIds.invoice_total_value_text).setAlphaDimmed(disabled)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvPartialInvoiceValue).setAlphaDimmed(disabled)
        itemView.findViewById<Chip>(ViewIds.chipIntegration).setAlphaDimmed(disabled)
        itemView.findViewById<Chip>(ViewIds.chipPremium).setVisible(disabled)
        itemView.findViewById<MaterialButton>(ViewIds.btnPayInvoice).setVisible(disabled)
        itemView.findViewById<AppCompatImageView>(ViewIds.btnPopupMenu).setVisible(disabled)
    }

    /**
     * Defaults are written first and branch-specific values after them, so the order of the steps
     * below decides what each view finally shows.
     */
    override fun bindView(item: CreditCardDTO, listener: ItemClickListener?) {
        super.bindView(item, listener)
        val context = context

        // A card that is still integrating only starts the shimmer and returns. Logo, texts,
        // listeners and the expanded group keep whatever the layout or an earlier bind left. The
        // ?. call skips the shimmer when the layout has no shimmerLayout.
        if (item.cardIntegrating) {
            itemView.findViewById<ShimmerLayout>(R.id.shimmerLayout)?.startShimmerAnimation()
            return
        }

        // The flag icon is computed up front but is used only when no logo URL is found.
        val flagIcon = CardFlagIcons.getCardFlagIcon(item.flag)
        // issuerLogo wins only if it is non-empty; otherwise institutionLogo is used, otherwise an
        // empty string. For example, an empty issuerLogo with a null institutionLogo gives an
        // empty URL, which falls back to the flag icon below.
        val logoUrl = item.issuerLogo?.takeIf { it.isNotEmpty() } ?: item.institutionLogo ?: ""

        (if (logoUrl.isNotEmpty()) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivLogo).loadImage(logoUrl)
        } else {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivLogo).setImageResource(flagIcon)
        })

        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardName).text = item.name

        itemView.findViewById<MaterialButton>(ViewIds.btnPayInvoice).apply {
            this.isClickable = true
            this.isAllCaps = true
        }

        val status = item.invoiceStatusDTO

        // toInt truncates, so a percentage of 72.9 fills the bar to 72 while the text on the next
        // line is formatted from the unrounded value.
        itemView.findViewById<ProgressBar>(ViewIds.progressPercent).progress = item.percentage.toInt()
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCreditCardPercent).text =
            CurrencyUtils.formatPercent(item.percentage)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvPartialInvoiceValue).text =
            CurrencyUtils.formatWithOptionalSymbol(item.amountInvoice)

        // Runs before the chip and button logic so that those later steps can override its
        // visibility changes.
        setDisabledAppearance(!item.isEnabled)

        // Zero counts as non-negative and takes the restam text. A negative value such as -150
        // takes the excedeu text with abs applied, so the formatted amount is 150 with no minus
        // sign.
        if (CurrencyUtils.isNonNegative(item.remaining)) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvCardRemaining).text =
                context.getString(R.string.restam) + " " +
                    CurrencyUtils.formatWithOptionalSymbol(item.remaining)
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvCardRemaining).text =
                context.getString(R.string.excedeu) + " " +
                    CurrencyUtils.formatWithOptionalSymbol(item.remaining.abs())
        }

        // A tap anywhere on the row goes through onCardClicked: the invoice list for an enabled
        // card, the subscription screen for a disabled one.
        itemView.setOnClickListener { onCardClicked(item, it) }
        // Set here for every fully bound card. Only the positive and zero due-day cases write it
        // again, so overdue and paid cards keep this value.
        itemView.findViewById<MaterialTextView>(ViewIds.close_in_text).text = item.dueDateFormatted
        itemView.findViewById<MaterialTextView>(ViewIds.invoice_total_value_text).text =
            "${CurrencyUtils.formatWithOptionalSymbol(item.amountUsed)} " +
                "${context.getString(R.string.of_string)} " +
                CurrencyUtils.formatWithOptionalSymbol(item.limit)

        // The default comes from a colour resource and is used when institutionBank or its colour
        // is null.
        val automaticDefaultColor = ContextCompat.getColor(context, R.color.nubank)
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and
        // catching Throwable sends that case to the default as well.
        val color = try {
            item.institutionBank?.color?.let { Color.parseColor(it) } ?: automaticDefaultColor
        } catch (_: Throwable) {
            automaticDefaultColor
        }

        // The chip first gets the automatic colour, text and hidden icon. A disconnected card then
        // replaces all three with the error look.
        itemView.findViewById<Chip>(ViewIds.chipIntegration).chipBackgroundColor = ColorStateList.valueOf(color)
        itemView.findViewById<Chip>(ViewIds.chipIntegration).text = context.getString(R.string.automatico)
        itemView.findViewById<Chip>(ViewIds.chipIntegration).isChipIconVisible = false

        if (item.isDisconnected) {
            val warningColor = ContextCompat.getColor(context, R.color.color_error)
            itemView.findViewById<Chip>(ViewIds.chipIntegration).chipBackgroundColor =
                ColorStateList.valueOf(warningColor)
            itemView.findViewById<Chip>(ViewIds.chipIntegration).text = context.getString(R.string.desconectado)
            itemView.findViewById<Chip>(ViewIds.chipIntegration).isChipIconVisible = true
        }

        // These resets run before the integrated check. A non-integrated card therefore always
        // shows the pay button and never shows the chip or keeps a chip listener from an earlier
        // bind.
        itemView.findViewById<MaterialButton>(ViewIds.btnPayInvoice).show()
        itemView.findViewById<Chip>(ViewIds.chipIntegration).hide()
        itemView.findViewById<Chip>(ViewIds.chipIntegration).setOnClickListener(null)

        // An integrated card makes the pay button invisible and shows the chip only when enabled.
        // The chip's click passes the card's statusIntegrationEnum to onIntegrationClicked.
        if (item.isIntegrated) {
            itemView.findViewById<MaterialButton>(ViewIds.btnPayInvoice).makeInvisible()
            itemView.findViewById<Chip>(ViewIds.chipIntegration).setVisible(item.isEnabled)

            itemView.findViewById<Chip>(ViewIds.chipIntegration).setOnClickListener {
                onIntegrationChipClicked(item, listener, it)
            }
        }

        // Repeats the value setDisabledAppearance already gave chipPremium: shown only for
        // disabled cards.
        itemView.findViewById<Chip>(ViewIds.chipPremium).setVisible(!item.isEnabled)

        // Replaces the popup-menu visibility from setDisabledAppearance with the opposite value:
        // shown only for enabled cards. Its click always leads to onEditCard.
        itemView.findViewById<AppCompatImageView>(ViewIds.btnPopupMenu).setVisible(item.isEnabled)

        itemView.findViewById<AppCompatImageView>(ViewIds.btnPopupMenu).setOnClickListener {
            onPopupMenuClicked(listener, item, it)
        }

        // Statuses 0 and 1 show the invoice as paid
        if (status.invoiceStatus != 0 && status.invoiceStatus != 1) {
            // Any status other than 0 or 1 takes this branch. It first writes defaults: the
            // total-value label, empty status text in the background colour, and a pay button
            // whose click reaches onClickCardDetails.
            val daysToDueDate = status.invoiceDaysToDueDate

            itemView.findViewById<AppCompatTextView>(ViewIds.tvLabelPartialInvoice).apply {
                text = this.context.getString(R.string.valor_total)
            }
            itemView.findViewById<MaterialTextView>(ViewIds.invoice_status).apply {
                setTextColor(ContextCompat.getColor(this.context, R.color.color_on_background))
                text = ""
            }
            itemView.findViewById<MaterialButton>(ViewIds.btnPayInvoice).apply {
                text = this.context.getString(R.string.pagar_fatura)
                icon = null
                setOnClickListener {
                    onPayInvoiceClicked(listener, item, it)
                }
            }

            when {
                // Positive and zero day counts differ only in the close_in label. A negative count
                // also writes the red expired message into the status text.
                daysToDueDate > 0
                -> {
                    itemView.findViewById<MaterialTextView>(ViewIds.close_in).text =
                        itemView.context.getString(R.string.expires_in)
                    itemView.findViewById<MaterialTextView>(ViewIds.close_in_text).text =
                        item.dueDateFormatted
                }

                daysToDueDate == 0
                -> {
                    itemView.findViewById<MaterialTextView>(ViewIds.close_in).text =
                        itemView.context.getString(R.string.invoice_expires_today)
                    itemView.findViewById<MaterialTextView>(ViewIds.close_in_text).text =
                        item.dueDateFormatted
                }

                // Overdue cards keep the due date that was written into close_in_text near the top
                // of bindView. Only the label and the red status text change.
                daysToDueDate < 0
                -> {
                    itemView.findViewById<MaterialTextView>(ViewIds.invoice_status).apply {
                        setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_error
                            )
                        )
                        text = itemView.context.getString(R.string.invoice_expired) + "!"
                    }
                    itemView.findViewById<MaterialTextView>(ViewIds.close_in).text =
                        itemView.context.getString(R.string.expired_in)
                }
            }

            // Calendar.getInstance gives the current time in the default zone and locale. Only its
            // year and month are compared below.
            val todayDateCal = Calendar.getInstance()
            val invoiceDateCal = status.invoiceDate

            // The zero-amount case is tested first, so a zero invoice from an earlier month shows
            // fatura_zerada rather than the late message. If neither case matches, the status text
            // and the button keep what was set above.
            when {
                item.amountInvoice.toDouble() == 0.0 -> {
                    itemView.findViewById<MaterialTextView>(ViewIds.invoice_status).apply {
                        setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_on_background
                            )
                        )
                        text = itemView.context.getString(R.string.fatura_zerada)
                    }

                    // isClickable is set after the earlier setOnClickListener, which marks the
                    // view clickable again. This order keeps the button from reacting to taps, and
                    // the transparent ripple removes touch feedback.
                    itemView.findViewById<MaterialButton>(ViewIds.btnPayInvoice).apply {
                        text = itemView.context.getString(R.string.fatura_zerada)
                        isAllCaps = false
                        isClickable = false
                        rippleColor = ContextCompat.getColorStateList(
                            itemView.context,
                            R.color.transparent
                        )
                    }
                    // Replaces the label written by the due-day cases above, whatever the day
                    // count was.
                    itemView.findViewById<MaterialTextView>(ViewIds.close_in).text =
                        itemView.context.getString(R.string.expired_in)
                }

                // This matches an invoice dated in a month before the current one.
                invoiceDateCal.year < todayDateCal.year || (invoiceDateCal.year == todayDateCal.year &&
                    invoiceDateCal.month < todayDateCal.month) -> {
                    // With invoice month 3 and current month 5 in the same year, this case
                    // matches; any lower invoice year matches whatever the months are. The late
                    // message overwrites an expired message written above.
                    itemView.findViewById<MaterialTextView>(ViewIds.invoice_status).apply {
                        setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_error
                            )
                        )
                        text = itemView.context.getString(R.string.fatura_atrasada) + "!"
                    }
                    itemView.findViewById<MaterialTextView>(ViewIds.close_in).text =
                        itemView.context.getString(R.string.expired_in)

                    // Only the listener is swapped. onLateInvoiceClicked calls the same
                    // onClickCardDetails callback as the default pay listener.
                    itemView.findViewById<MaterialButton>(ViewIds.btnPayInvoice).apply {
                        setOnClickListener {
                            onLateInvoiceClicked(listener, item, it)
                        }
                    }
                }
            }
        } else {
            itemView.findViewById<MaterialTextView>(ViewIds.invoice_status).apply {
                setTextColor(
                    ContextCompat.getColor(
                        this.context,
                        R.color.color_on_background
                    )
                )
                text = this.context.getString(R.string.fatura_paga)
            }
            itemView.findViewById<AppCompatTextView>(ViewIds.tvLabelPartialInvoice).apply {
                text = this.context.getString(R.string.valor_pago)
            }

            // No listener is set in this branch. isClickable false and the transparent ripple keep
            // taps on the button from triggering any listener left by an earlier bind.
            itemView.findViewById<MaterialButton>(ViewIds.btnPayInvoice).apply {
                text = this.context.getString(R.string.fatura_paga) + "!"
                setIconResource(R.drawable.ic_like_outlined)
                // The unpaid branch clears the icon set here.
                setIconTintResource(R.color.color_primary_credit_card)
                isClickable = false
                isAllCaps = false
                rippleColor = ContextCompat.getColorStateList(
                    this.context,
                    R.color.transparent
                )
            }
            // close_in gets the payment-date label, while close_in_text still holds
            // dueDateFormatted from earlier in bindView.
            itemView.findViewById<MaterialTextView>(ViewIds.close_in).text =
                context.getString(R.string.data_pagamento)
        }
        // The last step of a full bind, reading the flag set by setExpanded.
        itemView.findViewById<Group>(ViewIds.groupExpanded).setVisible(expanded)
    }

    /**
     * Passes the row tap straight to openInvoiceList.
     */
    private fun onCardClicked(item: CreditCardDTO, view: View) {
        openInvoiceList(item)
    }

    /**
     * Disabled cards go to the subscription screen instead of the list. Enabled cards start
     * ListCardExpensesActivity with cardId, invoiceMonth and invoiceYear under the keys idCartao,
     * mes and ano.
     */
    private fun openInvoiceList(item: CreditCardDTO) {
        if (!item.isEnabled) {
            SubscriptionActivity.start(context, null, null, true)
        } else {
            val context = context
            Intent(context, ListCardExpensesActivity::class.java).apply {
                putExtra("idCartao", item.cardId)
                putExtra("mes", item.invoiceMonth)
                putExtra("ano", item.invoiceYear)
                context.startActivity(this, null)
            }
        }
    }

    /**
     * Reached from the pay button of a late invoice. A null listener, or one that is not a
     * CreditCardListener, makes the tap do nothing.
     */
    private fun onLateInvoiceClicked(listener: ItemClickListener?, item: CreditCardDTO, view: View) {
        if (listener is CreditCardListener) {
            listener.onClickCardDetails(item)
        }
    }

    private fun onIntegrationChipClicked(item: CreditCardDTO, listener: ItemClickListener?, view: View) {
        onIntegrationClicked(listener, item, item.statusIntegrationEnum)
    }

    /**
     * A disabled card goes to the subscription screen before any status check. The order of the
     * when matters: an UNAUTHORIZED card goes to onRemoveCard even if it is also disconnected.
     * Otherwise a disconnected card goes to onClickCard, and any other card opens the invoice
     * list.
     */
    private fun onIntegrationClicked(listener: ItemClickListener?, item: CreditCardDTO, status: IntegrationStatus) {
        if (!item.isEnabled) {
            SubscriptionActivity.start(context, null, null, true)
            return
        }

        when {
            status == IntegrationStatus.UNAUTHORIZED
            -> {
                if (listener is CreditCardListener) {
                    listener.onRemoveCard(item)
                }
            }
            item.isDisconnected
            -> {
                if (listener is CreditCardListener) {
                    listener.onClickCard(item)
                }
            }
            else
            -> {
                openInvoiceList(item)
            }
        }
    }

    /**
     * Popup menu taps reach onEditCard only through a CreditCardListener.
     */
    private fun onPopupMenuClicked(listener: ItemClickListener?, item: CreditCardDTO, view: View) {
        if (listener is CreditCardListener) {
            listener.onEditCard(item)
        }
    }

    /**
     * The default pay-button action. It shares onClickCardDetails with onLateInvoiceClicked, so
     * both lead to the same callback.
     */
    private fun onPayInvoiceClicked(listener: ItemClickListener?, item: CreditCardDTO, view: View) {
        if (listener is CreditCardListener) {
            listener.onClickCardDetails(item)
        }
    }
}

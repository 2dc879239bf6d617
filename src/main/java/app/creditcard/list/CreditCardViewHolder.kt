/*
 * Binds one CreditCardDTO into a card row and routes its clicks. bindView either starts a shimmer
 * and stops for a card still integrating, or fills the icon, name, amounts, percentage and
 * progress, dims content for disabled cards, and then sets up the integration chip, premium chip,
 * action button, menu, row click and expanded group. Every click on a disabled card opens
 * SubscriptionActivity. Otherwise clicks go to the listener, when it is a CreditCardListener, or
 * to ListCardExpensesActivity with the card id, month and year. The expanded field is read only
 * during bindView, so changing it shows only after a rebind.
 */
package app.creditcard.list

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
import app.extensions.setAlphaDimmed
import app.extensions.setVisible
import app.model.IntegrationStatus
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView
import io.supercharge.shimmerlayout.ShimmerLayout

class CreditCardViewHolder(itemView: View) : BaseViewHolder<CreditCardDTO>(itemView) {

    /**
     * Read only at the end of bindView to show or hide groupExpanded; setting it alone does not
     * change the view.
     */
    var expanded = false

    /**
     * Dims the card contents when [dimmed] is true and toggles the visibility
     * of the premium chip and the action buttons accordingly.
     */
    private fun updateDimmedState(dimmed: Boolean) {
        // These three pass 0.6f explicitly; the other dimmed views use setAlphaDimmed's default
        // value.
        itemView.findViewById<AppCompatTextView>(ViewIds.labelPartialInvoice).setAlphaDimmed(dimmed, 0.6f)
        itemView.findViewById<MaterialTextView>(ViewIds.labelCloseIn).setAlphaDimmed(dimmed, 0.6f)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardRemaining).setAlphaDimmed(dimmed, 0.6f)
        itemView.findViewById<MaterialTextView>(ViewIds.labelInvoiceOpen).setAlphaDimmed(dimmed)
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon).setAlphaDimmed(dimmed)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardName).setAlphaDimmed(dimmed)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardPercent).setAlphaDimmed(dimmed)
        itemView.findViewById<MaterialTextView>(ViewIds.tvCardCloseInValue).setAlphaDimmed(dimmed)
        itemView.findViewById<ProgressBar>(ViewIds.pgCardPercent).setAlphaDimmed(dimmed)
        itemView.findViewById<MaterialTextView>(ViewIds.tvCardTotalInvoiceUsed).setAlphaDimmed(dimmed)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardPartialInvoiceValue).setAlphaDimmed(dimmed)
        itemView.findViewById<Chip>(ViewIds.chipIntegration).setAlphaDimmed(dimmed)

        // bindView sets these three views again after calling this method, so their final
        // visibility comes from bindView.
        itemView.findViewById<Chip>(ViewIds.chipPremium).setVisible(dimmed)
        itemView.findViewById<MaterialButton>(ViewIds.btnActionCard).setVisible(dimmed)
        itemView.findViewById<AppCompatImageView>(ViewIds.btnActionMenu).setVisible(dimmed)
    }

    private fun getRemainingText(dto: CreditCardDTO): String {
        // When isNonNegative rejects the amount, the sign is dropped with abs(), so a remaining of
        // -150 shows the excedeu text followed by 150 formatted with the currency symbol.
        return if (CurrencyUtils.isNonNegative(dto.remaining)) {
            "${context.getString(R.string.restam)} ${CurrencyUtils.formatWithSymbol(dto.remaining)}"
        } else {
            "${context.getString(R.string.excedeu)} ${CurrencyUtils.formatWithSymbol(dto.remaining.abs())}"
        }
    }

    private fun openInvoiceDetails(dto: CreditCardDTO) {
        // Disabled cards open the subscription screen, and the return keeps the details screen
        // from opening.
        if (!dto.isEnabled) {
            SubscriptionActivity.start(context, null, null, true)
            return
        }
        // These extras match the ones in handleIntegrationStatus, so any key change must be made
        // in both places.
        context.startActivity(
            Intent(context, ListCardExpensesActivity::class.java).apply {
                putExtra("idCartao", dto.cardId)
                putExtra("mes", dto.invoiceMonth)
                putExtra("ano", dto.invoiceYear)
            },
            null
        )
    }

    /**
     * The checks run in a fixed order: disabled, then UNAUTHORIZED (remove), then disconnected
     * (card click), then details. A disabled card with UNAUTHORIZED status only opens the
     * subscription screen, and a null status skips the removal branch.
     */
    private fun handleIntegrationStatus(
        listener: ItemClickListener?,
        dto: CreditCardDTO,
        status: IntegrationStatus?
    ) {
        if (!dto.isEnabled) {
            SubscriptionActivity.start(context, null, null, true)
            return
        }
        if (status == IntegrationStatus.UNAUTHORIZED) {
            (listener as? CreditCardListener)?.onRemoveCard(dto)
            return
        }
        if (dto.isDisconnected) {
            (listener as? CreditCardListener)?.onClickCard(dto)
            return
        }
        context.startActivity(
            Intent(context, ListCardExpensesActivity::class.java).apply {
                putExtra("idCartao", dto.cardId)
                putExtra("mes", dto.invoiceMonth)
                putExtra("ano", dto.invoiceYear)
            },
            null
        )
    }

    override fun bindView(item: CreditCardDTO, listener: ItemClickListener?) {
        super.bindView(item, listener)
        // The early return leaves every other view and click listener as the row's previous bind
        // set them.
        if (item.cardIntegrating) {
            // The lookup is typed nullable, so a layout without shimmerLayout skips the animation.
            val shimmer = itemView.findViewById<ShimmerLayout?>(R.id.shimmerLayout)
            shimmer?.startShimmerAnimation()
            return
        }

        val flagImage = CardFlagIcons.getCardFlagIcon(item.flag)
        // A null or empty issuer logo falls back to the institution logo; an empty result shows
        // the flag icon instead.
        val imageUrl: String = item.issuerLogo?.takeIf { it.isNotEmpty() } ?: item.institutionLogo ?: ""
        if (imageUrl.isNotEmpty()) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon)
                .loadImage(imageUrl)
        } else {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivCardIcon)
                .setImageResource(flagImage)
        }

        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardName).text = item.name
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardRemaining).text = getRemainingText(item)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardPercent).text =
            CurrencyUtils.formatPercent(item.percentage)
        itemView.findViewById<MaterialTextView>(ViewIds.tvCardCloseInValue).text = item.dueDateFormatted
        // toInt truncates the percentage, so 87.9 shows as 87 on the progress bar while the text
        // shows the formatted value.
        itemView.findViewById<ProgressBar>(ViewIds.pgCardPercent).progress = item.percentage.toInt()
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCardPartialInvoiceValue).text =
            CurrencyUtils.formatWithSymbol(item.amountInvoice)
        itemView.findViewById<MaterialTextView>(ViewIds.tvCardTotalInvoiceUsed).text =
            "${CurrencyUtils.formatWithSymbol(item.amountUsed)} ${context.getString(R.string.of_string)} ${
                CurrencyUtils.formatWithSymbol(
                    item.limit
                )
            }"

        // Runs before the visibility code below, which sets the premium chip, action button and
        // menu again.
        updateDimmedState(!item.isEnabled)

        val defaultColor = ContextCompat.getColor(context, R.color.nubank)
        // Any exception from parseColor, such as one caused by a malformed color string, falls
        // back to the nubank color resource.
        val tintColor = runCatching { Color.parseColor(item.institutionBank?.color) }
            .getOrDefault(defaultColor)

        itemView.findViewById<Chip>(ViewIds.chipIntegration).apply {
            chipBackgroundColor = ColorStateList.valueOf(tintColor)
            text = this@CreditCardViewHolder.context.getString(R.string.automatico)
            isChipIconVisible = false

            // A disconnected card replaces the tint and text set just above with the error color
            // and desconectado text, and shows the chip icon.
            if (item.isDisconnected) {
                chipBackgroundColor = ColorStateList.valueOf(
                    ContextCompat.getColor(this@CreditCardViewHolder.context, R.color.color_error)
                )
                text = this@CreditCardViewHolder.context.getString(R.string.desconectado)
                isChipIconVisible = true
            }

            // Hiding the chip and clearing its listener first resets a recycled row; only
            // integrated cards then show it, and only when enabled, with a click handler.
            hide()
            setOnClickListener(null)
            if (item.isIntegrated) {
                setVisible(item.isEnabled)
                setOnClickListener {
                    handleIntegrationStatus(listener, item, item.statusIntegrationEnum)
                }
            }
        }

        itemView.findViewById<Chip>(ViewIds.chipPremium).setVisible(!item.isEnabled)

        itemView.findViewById<MaterialButton>(ViewIds.btnActionCard).apply {
            // INVISIBLE keeps the button's layout space; the click handler checks isIntegrated
            // again before notifying the listener.
            visibility = if (item.isIntegrated) View.INVISIBLE else View.VISIBLE
            setOnClickListener {
                if (item.isIntegrated) return@setOnClickListener
                (listener as? CreditCardListener)?.onCardLongClick(item)
            }
        }

        itemView.findViewById<AppCompatImageView>(ViewIds.btnActionMenu).apply {
            // Only enabled cards show the edit menu.
            setVisible(item.isEnabled)
            setOnClickListener {
                (listener as? CreditCardListener)?.onEditCard(item)
            }
        }

        // A row click opens invoice details, or the subscription screen for a disabled card.
        itemView.setOnClickListener { openInvoiceDetails(item) }

        // The expanded group follows the current expanded state
        itemView.findViewById<Group>(ViewIds.groupExpanded).setVisible(expanded)
    }
}

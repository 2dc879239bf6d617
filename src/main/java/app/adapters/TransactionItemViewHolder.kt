/*
 * Fills one row of a movement list whose look depends on the movement's numeric type, the header
 * and footer flags carried by the Movement, and display switches read from AppSettings on every
 * bind. bind runs eleven numbered sections in a fixed order, and later sections overwrite what
 * earlier ones set, notably section 8 replacing the two-letter initials from section 5 with an
 * icon for transfers or when a card icon is present. Because rows are recycled, most sections set
 * both text and visibility in each branch. A click anywhere on the row is forwarded to the
 * OnItemClickListener given to the constructor.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.settings.AppSettings
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import app.util2.DateUtils
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Movement
import java.util.Calendar
import java.util.Locale

/**
 * Binds one Movement row. Rows are reused across items, so each section sets or clears every
 * view it owns.
 */
class TransactionItemViewHolder(
    itemView: View,
    private val listener: OnItemClickListener?
) : BaseViewHolder<Movement>(itemView) {

    /**
     * When true the header shows the weekday instead of the localized date; like the two flags
     * below it starts false and bind only reads it.
     */
    private var showWeekDay = false      // Mostrar dia da semana
    /**
     * Suppresses the daily balance footer even when AppSettings.showBalance is on.
     */
    private var hideBalance = false      // Ocultar saldo
    /**
     * When true the movement's own date is shown in the row; otherwise that view is cleared and
     * hidden.
     */
    private var showDate = false         // Mostrar data

    /**
     * Called with the tapped Movement through handleItemClick, from a listener set on the whole
     * row view.
     */
    interface OnItemClickListener {
        fun onItemClick(transaction: Movement)
    }
    override fun bind(item: Movement, itemListener: ItemClickListener?) {

        val data = item.data

        // --- 1) HEADER (data) ---
        val showHeaderLabel = item.isHeader
        // Header text is written only for header rows; on other rows the old text stays, but the
        // header layout is hidden a few lines below.
        if (showHeaderLabel) {
            if (showWeekDay) {
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__data_label)
                    .text = DateUtils.formatWeekday(data)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__data_label)
                    .text = DateUtils.formatLocalized(data)
            }
        }

        // Clique do item
        itemView.setOnClickListener { view ->
            handleItemClick(this, item, view)
        }

        // Header visível se for primeira transação da data
        val headerLayout = itemView.findViewById<LinearLayout>(R.id.custom_card_transaction__header);
        headerLayout.setVisible(showHeaderLabel)
        // --- 2) FOOTER (saldo do dia) ---
        val showFooter = item.isFooter && isBalanceVisible() && !hideBalance
        if (showFooter) {
            // Label principal
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__saldo_header)
                .setText(R.string.saldo_no_dia)

            // Valor do saldo
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__saldo_value)
                .text = StringUtils.formatAmount(item.saldoDoDia)

            // Se for data futura → mostrar saldo previsto
            if (DateUtils.isOnOrAfter(data, Calendar.getInstance().time)) {
                // Overrides the label set just above, so a day on or after the current moment
                // reads as an expected end-of-day balance; the order of the two setText calls
                // matters.
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__saldo_header)
                    .setText(R.string.saldo_previsto_fim_dia)
            }
        }
        val footerLayout = itemView.findViewById<LinearLayout>(R.id.custom_card_transaction__footer)
        footerLayout.setVisible( showFooter, )
        // --- 3) Ícones auxiliares ---

        itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__type_card)
            .hide( )  // Reexibido depois conforme o tipo

        // Shown by default and given its drawable in the payment branches, while the branch for
        // other types hides it again. The card icon just above is hidden first, and only the type
        // 1/5 branch can show it again.
        val statusIcon = itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__status_pagamento)
        statusIcon.show()


        itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__status_integracao)
            .setVisible( item.isIntegrated)

        // --- 4) Tipo / Movimentação ---
        val type = item.tipo
        val movimentationType = item.tipoMovimentacao

        // Type 2 and types 1/5 share the description, details and payment-status logic; any other
        // type shows its movement-type name as the description and has no status icon.
        if (type == 2) {

            // Descrição + Parcela
            if (item.descricaoParcela != null) {
                // The installment text is appended after a space, e.g. description Rent with
                // installment 3/12 gives Rent 3/12.
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__descricao)
                    .text = "${item.descricao} ${item.descricaoParcela}"
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__descricao)
                    .text = item.descricao
            }

            // Informações adicionais
            if (isDescriptionEnabled() || isDetailsEnabled()) {
                // Either the showCategory or the showAccount setting is enough to show the details
                // line, and both put item.detalhes in it.
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__informacoes_descricao)
                    .text = item.detalhes
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__informacoes_descricao)
                    .show()
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__informacoes_descricao)
                    .text = null
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__informacoes_descricao)
                    .hide()
            }

            // Status do pagamento
            if (item.status == 0) {
                // Status 0 gets the check icon on green; every other status value gets the pin on
                // red.
                statusIcon.setImageResource(R.drawable.ic_check_outlined)
                statusIcon.setBackgroundResource(R.drawable.circle_verde)
            } else {
                statusIcon.setImageResource(R.drawable.ic_pin_outlined)
                statusIcon.setBackgroundResource(R.drawable.circle_vermelho)
            }
        }
        else if (type != 1 && type != 5) {

            // Demais tipos: exibe o tipo de movimentação
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__descricao)
                .text = movimentationType

            // Sets the details text without changing that view's visibility.
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__informacoes_descricao)
                .text = item.detalhes

            // Types handled here show no payment status icon.
            statusIcon.hide( )

        }
        else {
            if (item.descricaoParcela != null) {
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__descricao)
                    .text = "${item.descricao} ${item.descricaoParcela}"
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__descricao)
                    .text = item.descricao
            }

            // Informações adicionais
            if (isDescriptionEnabled() || isDetailsEnabled()) {
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__informacoes_descricao)
                    .text = item.detalhes
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__informacoes_descricao)
                    .show()
            } else {
                // Unlike the type 2 branch, hiding here leaves the previous text in place.
                itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__informacoes_descricao)
                    .hide()
            }

            // Status do pagamento
            if (item.status == 0) {
                statusIcon.setImageResource(R.drawable.ic_check_outlined)
                statusIcon.setBackgroundResource(R.drawable.circle_verde)
            } else {
                statusIcon.setImageResource(R.drawable.ic_pin_outlined)
                statusIcon.setBackgroundResource(R.drawable.circle_vermelho)
            }

            // Exibe o ícone de cartão se for despesa de cartão
            val typeCard = itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__type_card)
            // Only type 5 gets the card icon; for type 1 it stays hidden from the earlier hide
            // call.
            typeCard.setVisible(type == 5)
        }

        // --- 5) Ícone da categoria / conta ---
        val iconCircle = itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__icon)
        val colorBg = ColorPalette.getPaletteColor(item.cor, context)
        iconCircle.background = BitmapDrawable(
            resources, ColorPalette.createCircleBitmap(colorBg)
        )
        // Clears any icon from a previous bind so the initials can show; section 8 may set an icon
        // again.
        iconCircle.setImageResource(0)

        // Initials are the first two characters in upper case, e.g. transfer gives TR; a null or
        // one-character name leaves the text empty.
        if (movimentationType != null && movimentationType.length >= 2) {
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__icon_title).text =
                movimentationType.substring(0, 2).uppercase(Locale.getDefault())
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__icon_title).text = null
        }

        // --- 6) Valor formatado ---
        val valueView = itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__value_transaction)
        val colorIncome = ContextCompat.getColor(context, R.color.color_primary_income)

        // Types 1, 4 and 5 use the expense color, and every other type, including 2 and 3, uses
        // the income color.
        val valueColor =
            if (type == 1 || type == 4 || type == 5)
                ContextCompat.getColor(context, R.color.color_primary_expense)
            else
                colorIncome

        // The currency symbol and the formatted amount are joined by a space.
        valueView.text = "${AppSettings.getCurrency()} ${StringUtils.formatAmount(item.valor)}"
        valueView.setTextColor(valueColor)

        // --- 7) TAGS ---
        if (isTagsEnabled() && item.tags != null) {
            // Only null tags hide the group; an empty string still shows it.
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction_tags).text = item.tags
            itemView.findViewById<Group>(R.id.custom_card_transaction_tags_group).show()
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction_tags).text = null
            itemView.findViewById<Group>(R.id.custom_card_transaction_tags_group).hide()
        }

        // --- 8) Transferência e ícone da categoria ---
        if (type == 3 || type == 4) {
            // Types 3 and 4 use the sync icon even if item.icon is set; other types use a card
            // icon only when item.icon is positive, otherwise the initials from section 5 remain.
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__icon_title).text = null
            itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__icon)
                .setImageResource(R.drawable.ic_sync_variant_outlined)
        } else if (item.icon > 0) {
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__icon_title).text = null
            itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__icon)
                .setImageResource(CardFlagIcons.getIconResId(context, item.icon))
        }

        // --- 9) Data da transação ---
        if (showDate) {
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__data)
                .text = DateUtils.formatLocalized(item.data)
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__data)
                .show()
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__data).text=null
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction2__data).hide()

        }

        // --- 10) Observação ---
        if (item.observacao.isNullOrBlank()) {
            // Null, empty or whitespace-only notes clear the text and hide the whole note group.
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction__observacao).setText(null)
            itemView.findViewById<Group>(R.id.custom_card_transaction2__observacao_group).hide()
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.custom_card_transaction__observacao).text = item.observacao
            itemView.findViewById<Group>(R.id.custom_card_transaction2__observacao_group).show()
        }

        // --- 11) Anexo ---
        val anexo = item.anexo
        if (anexo.isNullOrBlank()) {
            // Clearing the drawable before hiding keeps a recycled row from showing the last
            // item's attachment icon.
            itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__anexo).setImageResource(0)
            itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__anexo).hide()

        } else {
            itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__anexo).show()
            // Web links (http and https) and PDF names such as invoice.pdf get the attachment
            // icon; anything else, such as a photo.jpg path, gets the image icon.
            if (anexo.startsWith("http") || anexo.endsWith(".pdf")) {
                itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__anexo)
                    .setImageResource(R.drawable.ic_action_attachment)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.custom_card_transaction2__anexo)
                    .setImageResource(R.drawable.ic_image_outlined)
            }
        }
    }

    /* -----------------------------------------
     *  Helpers
     * ----------------------------------------- */
    private fun isDetailsEnabled(): Boolean { return AppSettings.showAccount }
    /**
     * Each helper reads AppSettings at bind time, so a changed setting applies to rows as they are
     * next bound.
     */
    private fun isDescriptionEnabled(): Boolean { return AppSettings.showCategory }
    private fun isBalanceVisible(): Boolean { return AppSettings.showBalance }
    private fun isTagsEnabled(): Boolean { return AppSettings.showTag }

    /* -----------------------------------------
     *  Clique
     * ----------------------------------------- */
    companion object {
        private fun handleItemClick(holder: TransactionItemViewHolder, item: Movement, view: View) {
            // Does nothing when the holder was built without a listener.
            holder.listener?.onItemClick(item)
        }
    }
}

/*
 * Binds one income record (Receita) to a recycled list row. bindView first hides or clears every
 * optional part, then fills in the header, status pin, category icon, description line, amount,
 * notes, attachment and tags. It ends with the selected or ignored styling, which overrides the
 * icon and colours set earlier. The display settings are read on each bind, so a change applies at
 * the next bind. Before binding, the caller must set the two lateinit data sources, selectedItems,
 * itemPosition and simpleDate.
 */
package app.adapters

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.SparseBooleanArray
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.model.Reminder
import app.model.Tag
import app.settings.AppSettings
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import app.util2.DateUtils
import app.util2.FilterLabels
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Receita

class IncomeListViewHolder(itemView: View) : BaseViewHolder<Receita>(itemView) {



    /**
     * These getters read AppSettings on each access, so the holder does not need to be recreated
     * when a setting changes.
     */
    private val isShowSubtype: Boolean
        get() = AppSettings.showCategory

    private val isShowAccountName: Boolean
        get() = AppSettings.showAccount

    private val isShowDate: Boolean
        get() = AppSettings.showSeparation

    private val isShowTags: Boolean
        get() = AppSettings.showTag


    /**
     * Called with the bound item when the icon is tapped. While it is null, taps do nothing.
     */
    var onItemClick: ((Receita) -> Unit)? = null

    /**
     * Must be assigned before bindView when tags are shown. Otherwise the access throws inside the
     * try block below, the exception is printed, and the row is shown without tags.
     */
    lateinit var etiquetaTransacaoDAO: RecurrenceDataSource
    lateinit var etiquetaDAO: CardDataSource

    /**
     * Keyed by adapter position. A position with no entry reads as false, so the row is not styled
     * as selected.
     */
    var selectedItems = SparseBooleanArray()

    /**
     * Used for two things: a value of 0 allows the pending-total header, and the value is the key
     * for the selectedItems lookup. With the default of -1, neither applies unless selectedItems
     * has an entry for -1.
     */
    var itemPosition: Int = -1

    /**
     * When true, headers show only the weekday. Otherwise they show a relative-day description.
     */
    var simpleDate: Boolean = false

    override fun bindView(item: Receita, listener: ItemClickListener?) {

        // Header and footer are hidden first because views are reused, and a previous row's header
        // would otherwise stay visible. The footer is never shown again in this method.
        val layoutFooter = itemView.findViewById<LinearLayout>(R.id.contentFooter)
        layoutFooter.hide()

        val layoutHeader = itemView.findViewById<LinearLayout>(R.id.contentHeader)
        layoutHeader.hide()

        // The first non-paid item shows the pending total as its header
        if ((isShowDate && item.isMostrarData && itemPosition == 0 && item.situacao != 0)) {
            val text = FilterLabels.outstandingLabel
            itemView.findViewById<AppCompatTextView>(R.id.data).text = text

            itemView.findViewById<AppCompatTextView>(R.id.entradas).text = item.valorTotalPendentes
            layoutHeader.show()
        } else if (item.isHeader) {
            if (simpleDate) {
                itemView.findViewById<AppCompatTextView>(R.id.data).text = DateUtils.formatWeekday(item.dataReceita)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.data).text = DateUtils.describeRelativeDay(item.dataReceita, context)
            }
            layoutHeader.show()
        }

        // The inline date is cleared on each bind and is shown again only for status 1 with
        // isMostrarData set.
        itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDate).text = null
        itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDate).hide()

        itemView.findViewById<AppCompatImageView>(R.id.ivTransactionAutomatic).setVisible(item.isIntegrated)

        // Statuses 1 and 3 get the outlined pin on a red circle, and 0 gets a check on a green
        // circle. Any other value keeps whatever pin the reused view already had.
        when (item.situacao) {
            1 -> {
                itemView.findViewById<AppCompatImageView>(R.id.btn_pin).setImageResource(R.drawable.ic_pin_outlined)
                itemView.findViewById<AppCompatImageView>(R.id.btn_pin).setBackgroundResource(R.drawable.circle_vermelho)
                if (item.isMostrarData) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDate).text = DateUtils.describeRelativeDay(item.dataReceita, context)
                    itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDate).show()
                }
            }
            0 -> {
                itemView.findViewById<AppCompatImageView>(R.id.btn_pin).setImageResource(R.drawable.ic_check_outlined)
                itemView.findViewById<AppCompatImageView>(R.id.btn_pin).setBackgroundResource(R.drawable.circle_verde)
            }
            3 -> {
                itemView.findViewById<AppCompatImageView>(R.id.btn_pin).setImageResource(R.drawable.ic_pin_outlined)
                itemView.findViewById<AppCompatImageView>(R.id.btn_pin).setBackgroundResource(R.drawable.circle_vermelho)
            }
        }

        itemView.findViewById<AppCompatImageView>(R.id.ivTransactionCard).setVisible(false)

        // The sync marker is visible only when sincronizado is exactly 0.
        itemView.findViewById<AppCompatImageView>(R.id.ivTransactionSync).setVisible(item.sincronizado == 0)

        // A positive icon id selects a drawable through CardFlagIcons and hides the initials.
        // Otherwise the initials text (sigla) is shown and the image is cleared with resource 0.
        if (item.tipoReceita.icon > 0) {
            itemView.findViewById<AppCompatTextView>(R.id.tvTransactionInitials).text = null
            itemView.findViewById<AppCompatTextView>(R.id.tvTransactionInitials).hide()
            itemView.findViewById<AppCompatImageView>(R.id.btnImage).setImageResource(CardFlagIcons.getIconResId(context, item.tipoReceita.icon))
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvTransactionInitials).text = item.tipoReceita.sigla
            itemView.findViewById<AppCompatTextView>(R.id.tvTransactionInitials).show()
            itemView.findViewById<AppCompatImageView>(R.id.btnImage).setImageResource(0)
        }

        // The circle colour comes from the palette index in tipoReceita.cor. The click listener is
        // set again on each bind so that it captures this item, not one from an earlier binding of
        // the view.
        val cor = ColorPalette.getPaletteColor(item.tipoReceita.cor, context)
        itemView.findViewById<AppCompatImageView>(R.id.btnImage).background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(cor))
        itemView.findViewById<AppCompatImageView>(R.id.btnImage).setOnClickListener {
            onItemClick?.invoke(item)
        }

        // With type "Salary", no subtype and account "Wallet", both settings on and status 0, the
        // line reads "Salary | Wallet". With status 3, the localized fixed label is appended as a
        // third part.
        if (isShowSubtype || isShowAccountName) {
            when {
                // Status 3 is checked first and appends the fixed label; with subtypes off it shows
                // the account name with the fixed label.
                item.situacao == 3 -> {
                    if (isShowSubtype) {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDescription).text = if (item.subtipoReceita != null) {
                            item.subtipoReceita?.nome + " | " + item.nomeConta + " | " + context.getString(R.string.fixed)
                        } else {
                            item.tipoReceita.nome + " | " + item.nomeConta + " | " + context.getString(R.string.fixed)
                        }
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDescription).text = item.nomeConta + " | " + context.getString(R.string.fixed)
                    }
                }

                // The subtype name is preferred, and the type name is used only when there is no
                // subtype at all.
                isShowSubtype && !isShowAccountName -> itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDescription).text = if (item.subtipoReceita != null) {
                    item.subtipoReceita?.nome
                } else {
                    item.tipoReceita.nome
                }


                isShowAccountName && !isShowSubtype ->
                    itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDescription).text = item.nomeConta

                else -> itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDescription).text = if (item.subtipoReceita != null) {
                    item.subtipoReceita?.nome + " | " + item.nomeConta
                } else {
                    item.tipoReceita.nome + " | " + item.nomeConta
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDescription).show()
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvTransactionDescription).hide()
        }

        // The currency prefix is joined directly to the formatted amount. Income amounts are
        // always coloured green here.
        itemView.findViewById<AppCompatTextView>(R.id.txtTransaction).text = AppSettings.getCurrency() + StringUtils.formatAmount(item.valor)
        itemView.findViewById<AppCompatTextView>(R.id.txtTransaction).setTextColor(ContextCompat.getColor(context, R.color.verde))

        itemView.findViewById<AppCompatTextView>(R.id.txtDescricao).text = item.descriptionWithRepetitions

        // Null, empty and whitespace-only notes all hide the notes group.
        if (item.observacao.isNullOrBlank()) {
            itemView.findViewById<AppCompatTextView>(R.id.txtObservation).text = null
            itemView.findViewById<Group>(R.id.groupTransactionNotes).hide()
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.txtObservation).text = item.observacao
            itemView.findViewById<Group>(R.id.groupTransactionNotes).show()
        }

        if (item.anexo.isNullOrBlank()) {
            itemView.findViewById<AppCompatImageView>(R.id.ivTransactionAttachment).hide()
        } else {
            itemView.findViewById<AppCompatImageView>(R.id.ivTransactionAttachment).show()

            // References that start with "http" or end in ".pdf" get the generic attachment icon.
            // Any other non-blank value gets the image icon.
            if (item.anexo?.startsWith("http") == true || item.anexo?.endsWith(".pdf") == true) {
                itemView.findViewById<AppCompatImageView>(R.id.ivTransactionAttachment).setImageResource(R.drawable.ic_action_attachment)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivTransactionAttachment).setImageResource(R.drawable.ic_image_outlined)
            }
        }

        // Tags are reset before the try block, so the group stays hidden if tags are off or the
        // lookup fails.
        itemView.findViewById<AppCompatTextView>(R.id.lblTags).text = null
        itemView.findViewById<Group>(R.id.groupTransactionTags).hide()
        try {
            if (isShowTags) {

                // Fixed incomes keep their tags under the fixed id
                val tagList: List<Reminder> = if (item.idReceitaFixa > 0) {
                    // The id and kind code passed depend on the branch: the fixed id with code 5
                    // here, or the record id with code 1 below.
                    etiquetaTransacaoDAO.findByTransaction(
                        item.idReceitaFixa,
                        5
                    )
                } else {
                    etiquetaTransacaoDAO.findByTransaction(item.id, 1)
                }

                if (tagList.isNotEmpty()) {
                    // cont counts from 1, so no separator is added after the last entry. Tags A, B
                    // and C give "A, B, C". A tag not found adds an empty name but keeps its
                    // separator, so a missing B gives "A, , C".
                    var tags: String? = ""
                    var cont = 1
                    for (transactionTag in tagList) {

                        // The tag id is taken from the dia field of each link record.
                        val tag: Tag? = etiquetaDAO.findById(transactionTag.dia)

                        tags += tag?.nome.orEmpty()
                        if (cont != tagList.size) {
                            tags += ", "
                        }
                        cont++
                    }

                    itemView.findViewById<AppCompatTextView>(R.id.lblTags).text = tags
                    itemView.findViewById<Group>(R.id.groupTransactionTags).show()
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.lblTags).text = null
                    itemView.findViewById<Group>(R.id.groupTransactionTags).hide()
                }
            }
        } catch (e: Exception) {
            // Any failure during the tag lookup is printed, and binding continues with the
            // remaining styling.
            e.printStackTrace()
        }

        // This styling runs last so it replaces the icon set earlier. Selection is checked before
        // the ignored flag, so a selected ignored row looks selected, not faded.
        if (selectedItems[itemPosition]) {

            val cor = ContextCompat.getColor(context, R.color.black_15)
            itemView.findViewById<AppCompatImageView>(R.id.btnImage).background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(cor))
            itemView.findViewById<AppCompatImageView>(R.id.btnImage).setImageResource(R.drawable.ic_check_outlined)

            itemView.findViewById<AppCompatTextView>(R.id.tvTransactionInitials).text = null
            itemView.findViewById<AppCompatTextView>(R.id.tvTransactionInitials).hide()

            itemView.findViewById<ConstraintLayout>(R.id.layout_main).alpha = 1.0f
            itemView.findViewById<ConstraintLayout>(R.id.layout_main).setBackgroundColor(ContextCompat.getColor(context, R.color.black_15))
            // Setting the flags to 0 removes strike-through, and it also clears every other paint
            // flag on the amount text.
            itemView.findViewById<AppCompatTextView>(R.id.txtTransaction).setPaintFlags(0)

        } else if (item.isIgnored) {

            // Ignored transactions are faded and their amount struck through
            itemView.findViewById<ConstraintLayout>(R.id.layout_main).alpha = 0.6f
            itemView.findViewById<ConstraintLayout>(R.id.layout_main).setBackgroundColor(Color.TRANSPARENT)
            itemView.findViewById<AppCompatTextView>(R.id.tvTransactionInitials).hide()
            itemView.findViewById<AppCompatTextView>(R.id.tvTransactionInitials).text = null
            itemView.findViewById<AppCompatImageView>(R.id.btnImage).setImageResource(R.drawable.ic_clipboard_outline)
            // The faded icon uses palette index 17, whatever the item's own colour is.
            val corPerdida = ColorPalette.getPaletteColor(17, context)
            itemView.findViewById<AppCompatImageView>(R.id.btnImage).background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(corPerdida))
            itemView.findViewById<AppCompatTextView>(R.id.txtTransaction).setPaintFlags(itemView.findViewById<AppCompatTextView>(R.id.txtTransaction).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)

        } else {
            itemView.findViewById<ConstraintLayout>(R.id.layout_main).alpha = 1.0f
            itemView.findViewById<ConstraintLayout>(R.id.layout_main).setBackgroundColor(Color.TRANSPARENT)

            // Only the strike-through bit is cleared, keeping the other flags. This undoes the
            // ignored style left on a reused view.
            itemView.findViewById<AppCompatTextView>(R.id.txtTransaction).setPaintFlags(itemView.findViewById<AppCompatTextView>(R.id.txtTransaction).getPaintFlags() and Paint.STRIKE_THRU_TEXT_FLAG.inv())
        }
    }

}

/*
 * Binds one income entry into a transaction row that is recycled between entries, so bindView
 * resets or overwrites each piece of view state it touches before filling it from the item.
 * Display choices come from AppSettings read at bind time (category, account, date separation,
 * tags) and from state set beforehand through setFullDateVisible and setSelectedItemPosition. Tag
 * names are resolved through two data sources that must be assigned before binding whenever tags
 * are shown. The final step picks selected, ignored or normal styling and may replace the icon set
 * earlier, so it must stay last; row taps go to the IncomeItemListener given at construction.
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
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.models.Receita
import app.state.ColorPalette
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.model.Reminder
import app.settings.AppSettings
import app.util2.CardFlagIcons
import app.util2.DateUtils
import app.util2.StringUtils
import app.util2.FilterLabels
import views.ViewIds

class IncomeItemViewHolder(itemView: View, private val onIncomeItemSelected: IncomeItemListener) : BaseViewHolder<Receita>(itemView) {

    /**
     * Both must be assigned before bindView when tags are shown; an unassigned one throws inside
     * the tag block's try, which prints the error and leaves the tags hidden.
     */
    lateinit var etiquetaTransacaoDAO: RecurrenceDataSource
    lateinit var etiquetaDAO: CardDataSource
    /**
     * Chooses the header date format: true gives the weekday form, false the relative-day
     * description.
     */
    private var showFullDate: Boolean = false

    /**
     * Queried with selectedPosition at the end of bindView, where a true entry turns on the
     * selected styling; SparseBooleanArray.get returns false for any absent key, including the
     * default -1.
     */
    private var selectedItems: SparseBooleanArray = SparseBooleanArray()
    /**
     * Stays -1 until setSelectedItemPosition runs; the value 0 is also one condition for the
     * pending-total header.
     */
    private var selectedPosition = -1


    override fun bindView(item: Receita, clickListener: ItemClickListener?) {

        val footer = itemView.findViewById<LinearLayout>(ViewIds.contentFooter)
        footer.hide()

        // The ItemClickListener passed to bindView is not used for row taps; they go to the
        // constructor's IncomeItemListener.
        itemView.setOnClickListener {
            onItemClick(item)
        }

        // Three header cases in priority order: with date separation on, a date-flagged item at
        // selected position 0 whose status is not 0 shows the outstanding label and pending total;
        // otherwise an item flagged as a header shows its date; any other row hides the header so
        // a recycled header does not linger.
        if (showDateHeaders() && item.isMostrarData() && selectedPosition == 0 && item.situacao != 0) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).text = FilterLabels.outstandingLabel
            itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderValue).text = item.getValorTotalPendentes()
            val header = itemView.findViewById<LinearLayout>(ViewIds.contentHeader)
            header.show()
        } else if (item.isHeader()) {
            if (showFullDate) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).text = DateUtils.formatWeekday(item.dataReceita)
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).text = DateUtils.describeRelativeDay(item.dataReceita, context)
            }
            val header = itemView.findViewById<LinearLayout>(ViewIds.contentHeader)
            header.show()
        } else {
            itemView.findViewById<LinearLayout>(ViewIds.contentHeader).hide()
        }

        // Cleared and hidden up front because only status 1 with a shown date sets it again below.
        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate).text = null
        val dateTV = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate)
        dateTV.hide()

        val automaticIcon = itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAutomatic)
        automaticIcon.setVisible(item.isAccountIntegrated)

        // Status 0 gets a check icon, 1 and 3 (fixed income) a pin; only 1 shows its date
        when (item.situacao) {
            0 -> {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setImageResource(R.drawable.ic_check_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setBackgroundResource(R.drawable.circle_verde)
            }
            1 -> {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setImageResource(R.drawable.ic_pin_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setBackgroundResource(R.drawable.circle_vermelho)
                if (item.isMostrarData()) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate).text = DateUtils.describeRelativeDay(item.dataReceita, context)
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate).show()
                }
            }
            3 -> {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setImageResource(R.drawable.ic_pin_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setBackgroundResource(R.drawable.circle_vermelho)
            }
        }


        // The card icon is always hidden; the sync icon shows only while sincronizado is 0.
        val token = itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionCard)
        token.setVisible(false)
        val refreshIcon = itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionSync)
        refreshIcon.setVisible(item.sincronizado == 0)

        // A positive icon id is resolved through CardFlagIcons and hides the initials; otherwise
        // the type's sigla is shown and the image is cleared with resource 0, so exactly one of
        // the two is visible.
        val iconRes = item.tipoReceita.icon
        if (iconRes > 0) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).text = null
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).hide()
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(CardFlagIcons.getIconResId(context, iconRes))
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).text = item.tipoReceita.sigla
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).show()
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(0)
        }

        // The circle behind the icon uses the type's palette color; the selected and ignored
        // branches at the end replace it.
        val color = item.tipoReceita.cor
        val paletteColor = ColorPalette.getPaletteColor(color, context)
        val circle = ColorPalette.createCircleBitmap(paletteColor)
        itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).background = BitmapDrawable(resources, circle)

        if (showTypeName() || showAccountName()) {

            // A status 3 (fixed) item with the category setting on shows "<subcategory or
            // category> | <account> | " followed by the fixed label. With only the account setting
            // on, it shows "<account> | " followed by the fixed label.
            if (item.situacao == 3) {
                if (showTypeName()) {
                    if (item.subtipoReceita != null) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = item.subtipoReceita?.nome + " | " + item.nomeConta + " | " + context.getString(R.string.fixed)
                    } else {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = item.tipoReceita.nome + " | " + item.nomeConta + " | " + context.getString(R.string.fixed)
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = item.nomeConta + " | " + context.getString(R.string.fixed)
                }
            } else {
                // For other statuses, only the category setting gives the subcategory name if
                // present or else the category name, only the account setting gives the account
                // name, and both give "<subcategory or category> | <account>", e.g. subcategory
                // Bonus and account Wallet yield "Bonus | Wallet".
                if (showTypeName() && !showAccountName()) {
                    if (item.subtipoReceita != null) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = item.subtipoReceita?.nome
                    } else {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = item.tipoReceita.nome
                    }
                } else if (showAccountName() && !showTypeName()) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = item.nomeConta
                } else {
                    if (item.subtipoReceita != null) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = item.subtipoReceita?.nome + " | " + item.nomeConta
                    } else {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = item.tipoReceita.nome + " | " + item.nomeConta
                    }
                }
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).show()
        } else {

            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).hide()
        }

        // The amount is the currency from AppSettings directly followed by the formatted value,
        // always in the income color.
        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).text = AppSettings.getCurrency() + StringUtils.formatAmount(item.valor)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setTextColor(ContextCompat.getColor(context, R.color.color_primary_income))

        val desc = item.descricaoParcela
        // A non-blank installment description is appended after a space, e.g. description Salary
        // with installment text 2/12 gives "Salary 2/12".
        if (desc.isNullOrBlank()) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTitle).text = item.descricao
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTitle).text = item.descricao + " " + item.descricaoParcela
        }

        val observacao = item.observacao
        // Blank or null notes clear the text and hide the whole notes group.
        if (observacao.isNullOrBlank()) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionNotes).text = null
            val groupNotes = itemView.findViewById<Group>(ViewIds.groupTransactionNotes)
            groupNotes.hide()
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionNotes).text = item.observacao
            val groupNotes = itemView.findViewById<Group>(ViewIds.groupTransactionNotes)
            groupNotes.show()
        }

        val attach = item.anexo

        if (attach.isNullOrBlank()) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).hide()
        } else {

            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).show()

            // Values starting with http or ending in .pdf get the generic attachment icon; any
            // other non-blank value, such as photo.jpg, gets the image icon.
            if (attach.startsWith("http") || attach.endsWith(".pdf")) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).setImageResource(R.drawable.ic_action_attachment)
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).setImageResource(R.drawable.ic_image_outlined)
            }
        }

        // Tags are reset before the try, so when tags are off, the lookup throws or nothing is
        // found, the row shows no tags.
        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).text = null
        val groupTags = itemView.findViewById<Group>(ViewIds.groupTransactionTags)
        groupTags.hide()

        try {
            if (showTags()) {

                var tags: List<Reminder>

                // Fixed (status 3) entries look up tags by their idReceitaFixa with 5, other
                // entries by their own id with 1.
                if (item.situacao == 3) {
                    tags = etiquetaTransacaoDAO.findByTransaction(item.idReceitaFixa, 5)
                } else {
                    tags = etiquetaTransacaoDAO.findByTransaction(item.id, 1)
                }

                if (tags.isNotEmpty()) {
                    var hash = ""
                    var x = 1
                    for (r in tags) {
                        // Each result's dia is used as the tag id; an unknown id adds an empty
                        // name but still its separator, so tags A, unknown, C give "A, , C". x
                        // counts from 1 so no comma follows the last entry.
                        val result = etiquetaDAO.findById(r.dia)
                        hash += result?.nome ?: ""
                        if (x != tags.size) hash += ", "
                        x++
                    }

                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).text = hash

                    val gTags = itemView.findViewById<Group>(ViewIds.groupTransactionTags)
                    gTags.show()
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).text = null
                    val gTags = itemView.findViewById<Group>(ViewIds.groupTransactionTags)
                    gTags.hide()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs last because the selected and ignored cases overwrite the icon, initials and
        // background set above.
        if (selectedItems.get(selectedPosition)) {

            val circleGrey = ColorPalette.createCircleBitmap(ContextCompat.getColor(context, R.color.black_15))
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).background = BitmapDrawable(resources, circleGrey)
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(R.drawable.ic_check_outlined)

            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).text = null
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).hide()

            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction).setAlpha(1f)
            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction).setBackgroundColor(ContextCompat.getColor(context, R.color.black_15))
            // Clearing all paint flags removes a strike-through left by an ignored item bound
            // earlier to this view.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setPaintFlags(0)
        } else if (item.isIgnored()) {

            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction).alpha = 0.6f
            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction).setBackgroundColor(Color.TRANSPARENT)

            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).hide()
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).text = null

            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(R.drawable.ic_clipboard_outline)
            // Ignored items use palette entry 17 instead of the type's color.
            val colorInt = ColorPalette.getPaletteColor(17, context)
            val circleTrans = ColorPalette.createCircleBitmap(colorInt)
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).background = BitmapDrawable(resources, circleTrans)
            // The strike-through is ORed into the existing flags; the other two branches reset the
            // flags to 0.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setPaintFlags(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)

        } else {
            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction).setAlpha(1f)
            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction).setBackgroundColor(Color.TRANSPARENT)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setPaintFlags(0)
        }

    }

    private fun onItemClick(item: Receita) {
        onIncomeItemSelected.onItemSelected(item)
    }

    /**
     * These getters read AppSettings on every call, so a changed setting applies on the next bind.
     */
    private fun showAccountName(): Boolean {
        return AppSettings.showAccount
    }

    private fun showTypeName(): Boolean {
        return AppSettings.showCategory
    }

    private fun showDateHeaders(): Boolean {
        return AppSettings.showSeparation
    }

    private fun showTags(): Boolean {
        return AppSettings.showTag
    }

    /**
     * Affects only binds that happen after the call.
     */
    fun setFullDateVisible(visible: Boolean) {
        showFullDate = visible
    }

    /**
     * Takes effect on the next bindView, where it feeds both the pending-total header check and
     * the selection lookup.
     */
    fun setSelectedItemPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * Implemented by the row's owner to receive taps on the whole row.
     */
    interface IncomeItemListener {
        fun onItemSelected(item: Receita)
    }
}

/*
 * Binds one Expense into a transaction row and restyles every part it touches, because the same
 * view is bound again for other items. It first hides the header and footer and re-shows the
 * header only for an outstanding-total or date-header row. It then sets the status, card, sync and
 * account-integration icons, a coloured category circle, a description line chosen by the
 * AppSettings flags, the signed amount, title, notes, attachment icon and tags. Tag names come
 * from etiquetaTransacaoDAO and etiquetaDAO. A final pass applies selected, ignored or normal
 * styling over everything drawn before it.
 */
package app.adapters

import android.graphics.Bitmap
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
import app.res.ViewIds
import app.settings.AppSettings
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import app.util2.DateUtils
import app.util2.FilterLabels
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense

/**
 * Row clicks on the root layout go to the listener passed here. The adapter is expected to call
 * setShowShortDate and setSelectedPosition before bindView, since both are read during the bind.
 */
class TransactionViewHolder(
    itemView: View,
    private val onExpenseItemSelectedListener: OnExpenseItemSelectedListener
) : BaseViewHolder<Expense>(itemView) {

    /**
     * Looked up only inside the tag try block. If it is read before being assigned, the resulting
     * exception is caught there, so the tag group simply stays hidden.
     */
    lateinit var etiquetaTransacaoDAO: RecurrenceDataSource
    /**
     * Resolves each tag entry's getDia() value to a Tag through findById. A null result adds an
     * empty name to the list.
     */
    lateinit var etiquetaDAO: CardDataSource
    /**
     * When true, date headers show the weekday format; otherwise they show the relative-day
     * description. It is false until the setter is called.
     */
    private var showShortDate = false

    /**
     * Only the entry keyed by selectedPosition is ever read here. The adapter can replace the
     * whole array because the property is public.
     */
    var selectedItems = SparseBooleanArray()
    /**
     * The value 0 also decides whether the outstanding-total header replaces the date header.
     */
    private var selectedPosition = -1

    override fun bindView(item: Expense, itemClickListener: ItemClickListener?) {

        // Both bands are hidden before anything else so a recycled row does not keep them. The
        // footer is never shown again in this method; the header is re-shown only by the two
        // branches below.
        val layout2 = itemView.findViewById<LinearLayout>(ViewIds.contentFooter)
        hide(layout2)
        val layout3 = itemView.findViewById<LinearLayout>(ViewIds.contentHeader)
        hide(layout3)

        // A new lambda is set on each bind so that it captures this item. A recycled row therefore
        // reports its current expense, not the one from an earlier bind.
        itemView.findViewById<ConstraintLayout>(ViewIds.rootLayout).setOnClickListener { view -> onExpenseClick(item, view) }
        // total pendente exibido antes do cabeçalho de despesas separadas
        if (isSelectionEnabled() && selectedPosition == 0 && item.pago != 0) {
            // Example: with the selection setting on, selectedPosition 0 and pago 1, the header
            // shows the outstanding label and valorTotalPendentes. Because this branch is checked
            // first, it takes the place of the date header even when isHeader is true.
            itemView.findViewById<AppCompatTextView>(ViewIds.txtData).setText(FilterLabels.outstandingLabel)
            itemView.findViewById<AppCompatTextView>(ViewIds.txtTotalData).setText(item.valorTotalPendentes)
            show(layout3)
        } else if (item.isHeader) {
            // cabeçalho com a data da despesa
            if (showShortDate) {
                // Weekday-only form, used when the adapter asked for short dates.
                itemView.findViewById<AppCompatTextView>(ViewIds.txtData).setText(DateUtils.formatWeekday(item.dataDaDespesa))
            } else {
                // Relative-day description built with the view's context.
                itemView.findViewById<AppCompatTextView>(ViewIds.txtData).setText(DateUtils.describeRelativeDay(item.dataDaDespesa, context))
            }
            show(layout3)
        }

        // data da transação oculta por padrão
        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate).setText(null)
        // Only the pago 1 or 3 branch can show this text again, and only when isMostrarData is
        // set.
        val txt: View = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate)
        hide(txt)

        // icones de status, aqui trata a despesa que integra conta bancaria
        val imageView10 = itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAutomatic)
        // Shown or hidden on every bind, so the flag of an earlier item never carries over.
        setVisible(imageView10, item.isAccountIntegrated)

        // icones de status
        when (item.pago) {
            // Paid items get a green check. Codes 1 and 3 get a red pin plus an optional date, and
            // 2 gets a red pin with no date.
            0 -> {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setImageResource(R.drawable.ic_check_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setBackgroundResource(R.drawable.circle_verde)
            }
            1, 3 -> {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setImageResource(R.drawable.ic_pin_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setBackgroundResource(R.drawable.circle_vermelho)
                // Repeats the relative-day date inside the row, for unpaid entries that ask for
                // it.
                if (item.isMostrarData) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate).setText(DateUtils.describeRelativeDay(item.dataDaDespesa, context))
                    val txtTemp: View = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate)
                    show(txtTemp)
                }
            }
            2 -> {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setImageResource(R.drawable.ic_pin_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setBackgroundResource(R.drawable.circle_vermelho)
            }
        }

        // icon cartão
        val imageView11 = itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionCard)
        // A positive idDespesaCartao marks a card expense; zero or negative hides the icon.
        setVisible(imageView11, item.idDespesaCartao > 0)

        // icones de status
        val imageView12 = itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionSync)
        // Visible only while sincronizado is exactly 0.
        setVisible(imageView12, item.sincronizado == 0)

        // Grouped-invoice rows ignore the category: they draw palette colour 4 with a credit-card
        // icon and no initials.
        if (item.isFaturaAgrupada) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null)
            val txt9: View = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials)
            hide(txt9)
            val circleBitmap: Bitmap = ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(4, context))
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setBackground(BitmapDrawable(resources, circleBitmap))
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(R.drawable.ic_credit_card_outlined)
        } else {
            // Only this branch calls show on the status icon; the grouped-invoice branch leaves
            // its visibility as it was.
            val imageView13 = itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
            show(imageView13)

            // Aplicar o fundo circular
            val circleBitmap: Bitmap = ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(item.tipoDespesa.cor, context))
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setBackground(BitmapDrawable(resources, circleBitmap))

            // A positive icon id is resolved through CardFlagIcons and the initials are hidden.
            // Zero or negative falls back to the sigla text, and setImageResource(0) clears any
            // icon left by a previous item.
            val icon = item.tipoDespesa.icon
            if (icon > 0) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null)
                val txt9: View = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials)
                hide(txt9)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(CardFlagIcons.getIconResId(context, icon))
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(item.tipoDespesa.sigla)
                val txt9: View = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials)
                show(txt9)
                // Remover o ícone do AppCompatImageView
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(0)
            }
        }

        // descrição com categoria e conta
        if (!isSubtypeShown() && !isAccountNameShown()) {
            // With both the category and account settings off, the description line is hidden
            // whatever the item holds.
            val txt10: View = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
            hide(txt10)
        } else {

            // The order of branches decides the text. Example: idDespesaCartao 5 with pago 3
            // matches here first, so it shows only the subtype or type name, or nothing when the
            // subtype setting is off. It never gets the account name or the fixed label.
            if (item.idDespesaCartao > 0 && item.pago != 0) {
                if (isSubtypeShown()) {
                    if (item.subtipoDespesa != null) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.subtipoDespesa.nome)
                    } else {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.tipoDespesa.nome)
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(null)
                }
            } else if (item.pago == 3) {
                // Fixed entries always add the account name and the localized fixed label, even
                // when the account setting is off. Example: subtype, account and label are joined
                // with " | ".
                if (isSubtypeShown()) {
                    if (item.subtipoDespesa != null) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.subtipoDespesa.nome + " | " + item.nomeConta + " | " + context.getString(R.string.fixed))
                    } else {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.tipoDespesa.nome + " | " + item.nomeConta + " | " + context.getString(R.string.fixed))
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.nomeConta + " | " + context.getString(R.string.fixed))
                }
            } else if (item.isFaturaAgrupada) {
                // Grouped invoices show only a day/month date. The account name is prefixed only
                // when that setting is on and the name is non-null.
                if (isAccountNameShown() && item.nomeConta != null) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.nomeConta + " | " + DateUtils.formatDayMonthSlash(item.dataDaDespesa))
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(DateUtils.formatDayMonthSlash(item.dataDaDespesa))
                }
            } else if (isSubtypeShown() && !isAccountNameShown()) {
                // The subtype name wins; when subtipoDespesa is null, the type name is used
                // instead.
                if (item.subtipoDespesa != null) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.subtipoDespesa.nome)
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.tipoDespesa.nome)
                }
            } else if (isAccountNameShown() && !isSubtypeShown()) {
                // Only the account name is shown; it may be null, which leaves the text empty.
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.nomeConta)
            } else {
                // Both settings are on: category name and account name joined with " | ".
                if (item.subtipoDespesa != null) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.subtipoDespesa.nome + " | " + item.nomeConta)
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(item.tipoDespesa.nome + " | " + item.nomeConta)
                }
            }

            // Every non-hidden branch above ends up here, so the line is visible whatever text was
            // chosen.
            val txt10: View = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
            show(txt10)
        }

        // Definir o valor
        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setText(AppSettings.getCurrency() + StringUtils.formatAmount(item.valor))

        // Cor de despesa para valores positivos e de receita para negativos
        if (item.valor.toDouble() >= 0.0) {
            // Zero counts as non-negative and gets the expense colour.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setTextColor(ContextCompat.getColor(context, R.color.color_primary_expense))
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setTextColor(ContextCompat.getColor(context, R.color.color_primary_income))
        }

        // Every occurrence of the localized card string is removed from descricao. When
        // descricaoParcela is non-blank, it is appended after a single space.
        val titulo = context.getString(R.string.cartao)
        if (item.descricaoParcela.isNullOrBlank()) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTitle).setText(item.descricao.replace(titulo, ""))
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTitle).setText(item.descricao.replace(titulo, "") + " " + item.descricaoParcela)
        }

        // Mostrar a observação
        if (item.observacao.isNullOrBlank()) {
            // A null or blank observation hides the whole notes group and clears its text, so
            // nothing stale shows.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionNotes).setText(null)
            val group2 = itemView.findViewById<Group>(ViewIds.groupTransactionNotes)
            hide(group2)
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionNotes).setText(item.observacao)
            val group2 = itemView.findViewById<Group>(ViewIds.groupTransactionNotes)
            show(group2)
        }

        // Copied to a local so that, after the isNullOrBlank check, it can be used as a non-null
        // String for startsWith and endsWith.
        val anexo = item.anexo
        if (anexo.isNullOrBlank()) {
            val additionalImg = itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment)
            hide(additionalImg)
        } else {
            val additionalImg = itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment)
            show(additionalImg)
            // Values starting with "http" or ending with ".pdf" get the generic attachment icon.
            // Any other value is treated as an image.
            if (anexo.startsWith("http") || anexo.endsWith(".pdf")) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).setImageResource(R.drawable.ic_action_attachment)
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).setImageResource(R.drawable.ic_image_outlined)
            }
        }

        // The tags are cleared and hidden up front. They stay hidden when tags are disabled, when
        // the row is a grouped invoice, or when the lookup throws.
        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).setText(null)
        val group3 = itemView.findViewById<Group>(ViewIds.groupTransactionTags)
        hide(group3)
        try {
            if (isTagsEnabled() && !item.isFaturaAgrupada) {
                val byTags: List<Reminder>
                // Fixed entries look tags up by idDespesaFixa with 4 as the second argument; all
                // others use id with 0.
                if (item.pago == 3) {
                    byTags = etiquetaTransacaoDAO.findByTransaction(item.idDespesaFixa, 4)
                } else {
                    byTags = etiquetaTransacaoDAO.findByTransaction(item.id, 0)
                }

                if (!byTags.isEmpty()) {
                    // count2 is the 1-based index of the current entry, so a comma goes after
                    // every entry except the last. Example: three entries where the second has no
                    // Tag give "A, , C".
                    var count2 = 1
                    var str = ""
                    for (tagTransacao in byTags) {
                        val findById: Tag? = etiquetaDAO.findById(tagTransacao.getDia())
                        str = str + (findById?.nome ?: "")
                        if (count2 != byTags.size) {
                            str += ", "
                        }
                        ++count2
                    }
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).setText(str)
                    val group3y = itemView.findViewById<Group>(ViewIds.groupTransactionTags)
                    show(group3y)
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).setText(null)
                    val group3y = itemView.findViewById<Group>(ViewIds.groupTransactionTags)
                    hide(group3y)
                }
            }
        } catch (ex: Exception) {
            // The error is only printed and binding continues with the tags still hidden.
            ex.printStackTrace()
        }

        // Selection overrides everything drawn above: the icon becomes a check on a black_15
        // circle and the initials are hidden. With the default selectedPosition of -1,
        // SparseBooleanArray.get returns false for a missing key, so nothing is selected until a
        // position is set and marked. The strike-through flag is cleared to drop one left on
        // a recycled ignored row.
        if (selectedItems.get(selectedPosition)) {

            val img: Bitmap = ColorPalette.createCircleBitmap(ContextCompat.getColor(context, R.color.black_15))
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setBackground(BitmapDrawable(resources, img))
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(R.drawable.ic_check_outlined)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null)
            val txt9: View = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials)
            hide(txt9)

            // Alpha is reset here because an earlier ignored-item bind on this view may have left
            // it at 0.6.
            itemView.findViewById<ConstraintLayout>(ViewIds.rootLayout).setAlpha(1.0f)
            itemView.findViewById<ConstraintLayout>(ViewIds.rootLayout).setBackgroundColor(ContextCompat.getColor(context, R.color.black_15))
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setPaintFlags(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
        } else if (item.isIgnored) {
            // Ignored items are drawn faded at 0.6 alpha, with a clipboard icon on palette colour
            // 17 and a struck-through amount. This replaces the category icon and initials set
            // earlier.
            itemView.findViewById<ConstraintLayout>(ViewIds.rootLayout).setAlpha(0.6f)
            itemView.findViewById<ConstraintLayout>(ViewIds.rootLayout).setBackgroundColor(Color.TRANSPARENT)
            val txt9: View = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials)
            hide(txt9)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null)

            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(R.drawable.ic_clipboard_outline)
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setBackground(BitmapDrawable(resources, ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(17, context))))
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setPaintFlags(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        } else {
            // Normal rows undo the alpha, background and strike-through that either styled branch
            // may have left on this view.
            itemView.findViewById<ConstraintLayout>(ViewIds.rootLayout).setAlpha(1.0f)
            itemView.findViewById<ConstraintLayout>(ViewIds.rootLayout).setBackgroundColor(Color.TRANSPARENT)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setPaintFlags(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
        }
    }

    /**
     * These four getters read AppSettings on every call, so a changed setting takes effect on the
     * next bind.
     */
    private fun isAccountNameShown(): Boolean {
        return AppSettings.showAccount
    }

    private fun isSubtypeShown(): Boolean {
        return AppSettings.showCategory
    }

    private fun isSelectionEnabled(): Boolean {
        return AppSettings.showSeparation
    }

    private fun isTagsEnabled(): Boolean {
        return AppSettings.showTag
    }

    /**
     * The clicked view is not used; only the bound item is passed to the listener.
     */
    private fun onExpenseClick(item: Expense, view: View) {
        onExpenseItemSelectedListener.onExpenseItemSelected(item)
    }

    /**
     * Affects only binds made after the call.
     */
    fun setShowShortDate(showShortDate: Boolean) {
        this.showShortDate = showShortDate
    }

    /**
     * Used both as the key into selectedItems and for the outstanding-total header check.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    /**
     * Receives the Expense bound to a row when that row's root layout is tapped.
     */
    interface OnExpenseItemSelectedListener {
        fun onExpenseItemSelected(item: Expense)
    }
}

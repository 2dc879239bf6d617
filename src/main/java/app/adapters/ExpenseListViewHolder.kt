/*
 * Binds one Expense into a recycled list row. Each bindView call first resets the header, footer,
 * date and tag views, then sets every visible part of the row from the item, the AppSettings
 * display flags and the holder's own fields. The owner should set itemPosition, selectedItems and
 * dateOnly before each bind, because the header and selection branches read them. Tags appear only
 * once tagTransactionDao and tagDao are assigned. Tag lookups go from tagTransactionDao rows to
 * tagDao through each row's dia value, and a tap on the icon hands the item to clickListener.
 */
package app.adapters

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
import app.data.CurrencyUtils
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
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

class ExpenseListViewHolder(itemView: View) : BaseViewHolder<Expense>(itemView) {

    /**
     * Tag links for a transaction. Rows from here are read through findByTransaction, and each row's dia
     * field is used as a tag id for tagDao.
     */
    lateinit var tagTransactionDao: RecurrenceDataSource
    /**
     * Looked up with findById for each dia value returned by tagTransactionDao; a result adds to
     * the tag text only when it and its nome are non-null.
     */
    lateinit var tagDao: CardDataSource

    /**
     * When true, a date header's title uses DateUtils.formatWeekday of the date instead of
     * describeRelativeDay.
     */
    var dateOnly = false

    /**
     * Invoked with the bound Expense when the icon of a non-grouped row is tapped; null makes taps
     * do nothing. It is separate from the ItemClickListener passed to bindView, which this class
     * does not read.
     */
    var clickListener: ((Expense) -> Unit)? = null

    /**
     * Selection state keyed by adapter position. A true entry for itemPosition draws the row as
     * selected, which overrides both the category icon and the ignored styling. Missing keys read
     * as false.
     */
    var selectedItems: SparseBooleanArray = SparseBooleanArray()
    /**
     * Used for the selection lookup and for the pending-total header, which appears only at 0. The
     * default -1 never shows that header.
     */
    var itemPosition: Int = -1

    /**
     * Holders are reused, so each view that depends on the item is reset or set again on every
     * bind; a view left untouched would keep the previous row's content.
     */
    override fun bindView(item: Expense, listener: ItemClickListener?) {
        val itemBinding = itemView
        // Header and footer both start hidden. Only the two header branches below show the header
        // again, and nothing in this method shows the footer.
        itemBinding.findViewById<LinearLayout>(ViewIds.contentFooter).hide()
        itemBinding.findViewById<LinearLayout>(ViewIds.contentHeader).hide()
        // The first pending row carries a header with the total still outstanding
        if (showPendingTotal() && itemPosition == 0 && item.pago != 0) {
            // This case is checked first, so a row at position 0 that is also a date header shows
            // the outstanding total instead of its date.
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).setText(
                FilterLabels.outstandingLabel
            )
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvHeaderValue)
                .setText(item.valorTotalPendentes)
            itemBinding.findViewById<LinearLayout>(ViewIds.contentHeader).show()
        } else if (item.isHeader()) {
            // Date headers appear only when isHeader() is true and the pending-total case did not
            // match.
            if (dateOnly) {
                itemBinding.findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).setText(
                    DateUtils.formatWeekday(item.dataDaDespesa)
                )
            } else {
                itemBinding.findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).setText(
                    DateUtils.describeRelativeDay(item.dataDaDespesa, context)
                )
            }
            itemBinding.findViewById<LinearLayout>(ViewIds.contentHeader).show()
        }
        // The per-row date is cleared and hidden for every row. Only pago 1 or 3 with
        // isMostrarData shows it again.
        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate).setText(null as CharSequence?)
        (itemBinding.findViewById(ViewIds.tvTransactionDate) as AppCompatTextView).hide()
        // Only pago values 0 to 3 set the status icon. Any other value matches no branch, so the
        // image and background are not set in this call.
        when (item.pago) {
            0 -> {
                val rowView = itemBinding
                rowView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
                    .setImageResource(R.drawable.ic_check_outlined)
                itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
                    .setBackgroundResource(R.drawable.circle_verde)
            }
            // Values 1 and 3 share the pin style, and they are the only values that can show the
            // row's relative date.
            1, 3 -> {
                val rowView = itemBinding
                rowView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
                    .setImageResource(R.drawable.ic_pin_outlined)
                itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
                    .setBackgroundResource(R.drawable.circle_vermelho)
                if (item.isMostrarData) {
                    itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate).setText(
                        DateUtils.describeRelativeDay(item.dataDaDespesa, context)
                    )
                    (itemBinding.findViewById(ViewIds.tvTransactionDate) as AppCompatTextView).show()
                }
            }
            2 -> {
                val rowView = itemBinding
                rowView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
                    .setImageResource(R.drawable.ic_pin_outlined)
                itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
                    .setBackgroundResource(R.drawable.circle_vermelho)
            }
        }
        // These three flags are set on every bind. The card icon shows for a positive
        // idDespesaCartao, or for a positive idPagamentoAdiantadoCartao when isIntegrated() is
        // also true. The sync icon shows while sincronizado is 0.
        itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionAutomatic)
            .setVisible(item.isAccountIntegrated())
        itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionCard)
            .setVisible(item.idDespesaCartao > 0 || (item.idPagamentoAdiantadoCartao > 0 && item.isIntegrated()))
        itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionSync)
            .setVisible(item.sincronizado == 0)
        // Grouped rows get a fixed palette entry and the credit card icon, and their icon click
        // listener is removed. Other rows use the category's color and send icon taps to
        // clickListener.
        if (item.isFaturaAgrupada()) {
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null as CharSequence?)
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).hide()
            var transactionCircle = ColorPalette.getPaletteColor(4, context)
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setBackground(BitmapDrawable(resources, ColorPalette.createCircleBitmap(transactionCircle)))
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setImageResource(R.drawable.ic_credit_card_outlined)
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setOnClickListener(null)
        } else {
            // The status icon is made visible only in this branch; for a grouped row its
            // visibility is left as it was.
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).show()
            var transactionCircle = ColorPalette.getPaletteColor(item.tipoDespesa.cor, context)
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setBackground(BitmapDrawable(resources, ColorPalette.createCircleBitmap(transactionCircle)))
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setOnClickListener { invokeClickCallback(this, item, it) }
            // A positive icon value shows the mapped drawable and hides the initials. Otherwise
            // the category's sigla is shown as text and the image is cleared with resource 0.
            if (item.tipoDespesa.icon > 0) {
                itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null as CharSequence?)
                itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).hide()
                itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                    .setImageResource(CardFlagIcons.getIconResId(context, item.tipoDespesa.icon))
            } else {
                itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials)
                    .setText(item.tipoDespesa.sigla)
                itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).show()
                itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(0)
            }
        }
        // The subtitle depends on two flags: canShowSubtype, which is category display on and the
        // item not a virtual category, and showAccountName(). With both off the description is
        // hidden. Otherwise the first matching case below sets its text, and then it is shown.
        val canShowSubtype = showSubtype() && !item.isVirtualCategory
        if (!canShowSubtype && !showAccountName()) {
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).hide()
        } else {
            // Card expenses whose pago is not 0 show only the subtype or category name and never
            // the account, whatever the account setting is.
            if (item.idDespesaCartao > 0 && item.pago != 0) {
                if (canShowSubtype) {
                    if (item.subtipoDespesa != null) {
                        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
                            .setText(item.subtipoDespesa.nome)
                    } else {
                        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
                            .setText(item.tipoDespesa.nome)
                    }
                } else {
                    itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(null as CharSequence?)
                }
            } else if (item.pago == 3) {
                // A subtype "Rent" on account "Main" gives "Rent | Main | " followed by the
                // R.string.fixed text. With subtype display off, the text is cleared even when the
                // account setting is on.
                if (canShowSubtype) {
                    if (item.subtipoDespesa != null) {
                        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(
                            item.subtipoDespesa.nome + " | " + item.nomeConta + " | " + context.getString(
                                R.string.fixed
                            )
                        )
                    } else {
                        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(
                            item.tipoDespesa.nome + " | " + item.nomeConta + " | " + context.getString(
                                R.string.fixed
                            )
                        )
                    }
                } else {
                    itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(null as CharSequence?)
                }
            } else if (item.isFaturaAgrupada()) {
                // The account name is put before the day/month date only when the account setting
                // is on and nomeConta is non-null; otherwise only the date is shown.
                if (showAccountName() && item.nomeConta != null) {
                    val sb = StringBuilder()
                    itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(
                        sb.append(item.nomeConta).append(" | ").append(
                            DateUtils.formatDayMonthSlash(item.dataDaDespesa)
                        ).toString()
                    )
                } else {
                    itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(
                        DateUtils.formatDayMonthSlash(item.dataDaDespesa)
                    )
                }
            } else if (canShowSubtype && !showAccountName()) {
                // Subtype on and account off: the subtype name, falling back to the category name
                // when subtipoDespesa is null.
                if (item.subtipoDespesa != null) {
                    itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
                        .setText(item.subtipoDespesa.nome)
                } else {
                    itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
                        .setText(item.tipoDespesa.nome)
                }
            } else if (!showAccountName() || canShowSubtype) {
                // Given the outer check and the earlier cases, this case is reached only with both
                // settings on. It shows the name followed by " | " and nomeConta.
                if (showAccountName() && canShowSubtype) {
                    if (item.subtipoDespesa != null) {
                        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
                            .setText(item.subtipoDespesa.nome + " | " + item.nomeConta)
                    } else {
                        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
                            .setText(item.tipoDespesa.nome + " | " + item.nomeConta)
                    }
                } else {
                    itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).setText(null as CharSequence?)
                }
            } else {
                // Account on and subtype display off: nomeConta alone; a null value leaves the
                // text empty.
                itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
                    .setText(item.nomeConta as CharSequence?)
            }
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).show()
        }
        // A color value of 0 has zero alpha, so the unselected branches clear any background left
        // by a selected bind.
        var transparentColor = 0
        // isFaturaNeutra takes priority. Otherwise a non-negative valor uses the expense color and
        // a negative one uses the income color.
        var amountColor = if (item.isFaturaNeutra) {
            ContextCompat.getColor(context, R.color.color_primary)
        } else if (CurrencyUtils.isNonNegative(item.valor)) {
            ContextCompat.getColor(context, R.color.color_primary_expense)
        } else {
            ContextCompat.getColor(context, R.color.color_primary_income)
        }
        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setTextColor(amountColor)
        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
            .setText(AppSettings.getCurrency() + StringUtils.formatAmount(item.valor))
        // Every occurrence of the R.string.cartao text is removed from the title, wherever it
        // appears.
        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionTitle).setText(
            item.descriptionWithRepetitions.replace(context.getString(R.string.cartao), "")
        )
        // A null or blank observacao clears the notes text and hides the whole notes group.
        if (item.observacao == null || item.observacao.isNullOrBlank()) {
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionNotes).setText(null as CharSequence?)
            itemBinding.findViewById<Group>(ViewIds.groupTransactionNotes).hide()
        } else {
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionNotes).setText(item.observacao)
            itemBinding.findViewById<Group>(ViewIds.groupTransactionNotes).show()
        }
        if (item.anexo == null || item.anexo.isNullOrBlank()) {
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).hide()
        } else {
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).show()
            // Values that start with "http" or end in ".pdf" get the generic attachment icon; any
            // other non-blank value gets the image icon.
            if (item.anexo.startsWith("http") || item.anexo.endsWith(".pdf")) {
                itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment)
                    .setImageResource(R.drawable.ic_action_attachment)
            } else {
                itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment)
                    .setImageResource(R.drawable.ic_image_outlined)
            }
        }
        // Tags start cleared and hidden. They stay that way when the tag setting is off, when the
        // row is grouped, or when the lookup throws.
        itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).setText(null as CharSequence?)
        itemBinding.findViewById<Group>(ViewIds.groupTransactionTags).hide()
        // Any exception here is printed and leaves the tags hidden. That includes reading
        // tagTransactionDao or tagDao before they are assigned.
        try {
            if (showTags() && !item.isFaturaAgrupada()) {
                // Fixed transactions keep their tags under the fixed expense id
                val tag = if (item.pago == 3) {
                    tagTransactionDao.findByTransaction(item.idDespesaFixa, 4)
                } else {
                    tagTransactionDao.findByTransaction(item.getId(), 0)
                }
                if (tag.isNotEmpty()) {
                    var tags = ""
                    // Names are joined with ", " in the order the links come back, and a link with
                    // no name is skipped. If every link is skipped, the group is still shown with
                    // empty text.
                    for (rem in tag) {
                        val temp = tagDao.findById(rem.dia)
                        val nome = temp?.nome
                        if (nome != null) {
                            if (tags.isNotEmpty()) {
                                tags += ", "
                            }
                            tags += nome
                        }
                    }
                    itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).setText(tags)
                    itemBinding.findViewById<Group>(ViewIds.groupTransactionTags).show()
                } else {
                    itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).setText(null as CharSequence?)
                    itemBinding.findViewById<Group>(ViewIds.groupTransactionTags).hide()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Selection overrides the icon and the ignored style. The row gets a R.color.black_15
        // circle with a check, full opacity, a black_15 background and no paint flags on the
        // amount.
        if (selectedItems.get(itemPosition)) {
            var transactionCircle = ContextCompat.getColor(context, R.color.black_15)
            val cIcon = ColorPalette.createCircleBitmap(transactionCircle)
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setBackground(BitmapDrawable(resources, cIcon))
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setImageResource(R.drawable.ic_check_outlined)
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null as CharSequence?)
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).hide()
            itemBinding.findViewById<ConstraintLayout>(ViewIds.layoutTransaction)
                .setAlpha(1.0f)
            itemBinding.findViewById<ConstraintLayout>(ViewIds.layoutTransaction)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.black_15))
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
                .setPaintFlags(0)
        } else if (item.isIgnored) {
            // Ignored rows drop to 60% opacity and get a clipboard icon over palette entry 17.
            // Strike-through is added to the amount while its other paint flags are kept.
            itemBinding.findViewById<ConstraintLayout>(ViewIds.layoutTransaction)
                .setAlpha(0.6f)
            itemBinding.findViewById<ConstraintLayout>(ViewIds.layoutTransaction)
                .setBackgroundColor(transparentColor)
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).hide()
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null as CharSequence?)
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setImageResource(R.drawable.ic_clipboard_outline)
            itemBinding.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setBackground(
                    BitmapDrawable(
                        resources, ColorPalette.createCircleBitmap(
                            ColorPalette.getPaletteColor(
                                17,
                                context
                            )
                        )
                    )
                )
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
                .setPaintFlags(itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        } else {
            // Resets the opacity, background and paint flags that a previous selected or ignored
            // bind may have left on this reused row.
            itemBinding.findViewById<ConstraintLayout>(ViewIds.layoutTransaction)
                .setAlpha(1.0f)
            itemBinding.findViewById<ConstraintLayout>(ViewIds.layoutTransaction)
                .setBackgroundColor(transparentColor)
            itemBinding.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
                .setPaintFlags(0)
        }
    }

    /**
     * These four read AppSettings on every call, so a setting change takes effect on the next bind
     * without recreating the holder.
     */
    private fun showAccountName(): Boolean {
        return AppSettings.showAccount
    }

    private fun showSubtype(): Boolean {
        return AppSettings.showCategory
    }

    private fun showPendingTotal(): Boolean {
        return AppSettings.showSeparation
    }

    private fun showTags(): Boolean {
        return AppSettings.showTag
    }

    /**
     * The holder and view arguments are not used; the item goes straight to the holder's
     * clickListener, if one is set.
     */
    private fun invokeClickCallback(
        holder: ExpenseListViewHolder,
        item: Expense,
        view: View
    ) {
        holder.clickListener?.invoke(item)
    }
}

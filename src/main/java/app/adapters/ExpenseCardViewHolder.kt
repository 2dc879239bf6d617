/*
 * Binds one Expense to a transaction row. The row holds an optional day header, a category icon or
 * initials, a title, a signed amount, a description, notes, a tag list and a status badge. It ends
 * by applying one of three looks: selected, ignored or normal. bindView reads month, year,
 * selected, selectedItems and selectedPosition straight from the holder, and reads the two DAOs
 * when tags are enabled, so callers set these first. Most optional views are shown or cleared in
 * both branches, so a holder rebound to another expense does not keep the previous item's content.
 * The final state block runs last and can replace the icon chosen earlier.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.SparseBooleanArray
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.data.CurrencyUtils
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.extensions.hide
import app.extensions.show
import app.model.Expense
import app.model.Reminder
import app.model.Tag
import app.res.ViewIds
import app.settings.AppSettings
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import app.util2.DateUtils
import br.com.galdator.controller.R

class ExpenseCardViewHolder(itemView: View) : BaseViewHolder<Expense>(itemView) {
    /**
     * Receives the bound expense when the category icon is tapped; while null, taps do nothing.
     */
    var itemClickListener: ((Expense) -> Unit)? = null
    /**
     * Holder-wide flag, not per item: on the next bind it picks either the check on green or the
     * pin on red status badge.
     */
    var selected: Boolean = false
    /**
     * Passed with year to DateUtils.describeDay to label header rows, so both must be set before
     * binding.
     */
    var month: Int = 0
    var year: Int = 0
    /**
     * Read only at selectedPosition. SparseBooleanArray returns false for an absent key, so with
     * the default -1 and an empty array the row falls through to the ignored or normal look.
     */
    var selectedItems: SparseBooleanArray = SparseBooleanArray()
    var selectedPosition = -1

    private val isTagsEnabled: Boolean
        get() = AppSettings.showTag

    /**
     * Both DAOs must be assigned before bindView when AppSettings.showTag is true. Reading an
     * unassigned lateinit throws, the tag block's catch logs it, and the tags stay hidden.
     */
    lateinit var etiquetaTransacaoDAO: RecurrenceDataSource
    lateinit var etiquetaDAO: CardDataSource

    override fun bindView(item: Expense, listener: ItemClickListener?) {
        super.bindView(item, listener)

        if (item.isHeader) {
            itemView.findViewById<LinearLayout>(ViewIds.contentHeader).show()
            itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderDate).setText(
                DateUtils.describeDay(
                    item.data,
                    month,
                    year,
                    this.context
                )
            )
        } else {
            // Non-header rows clear the date and hide the header, so a holder last used for a
            // header row does not keep showing it.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderDate).setText(null)
            itemView.findViewById<LinearLayout>(ViewIds.contentHeader).hide()
        }
        // Icon setup runs only for an expense whose type has a name; otherwise this whole block is
        // skipped and the icon views are not touched.
        if (item.tipoDespesa != null && item.tipoDespesa.nome != null) {
            // The type's cor is mapped through ColorPalette and cut into a circle bitmap that
            // becomes the icon background.
            val originalBitmap =
                ColorPalette.getPaletteColor(item.tipoDespesa.cor, this.context)
            val roundedBitmap = ColorPalette.createCircleBitmap(originalBitmap)

            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setBackground(BitmapDrawable(this.context.resources, roundedBitmap))
            // Only the icon, not the whole row, reports clicks through notifyItemClicked.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setOnClickListener { view ->
                this.notifyItemClicked(
                    this,
                    item,
                    view
                )
            }

            // A positive icon id selects a drawable from CardFlagIcons and blanks the initials.
            // Zero or a negative id shows sigla instead and clears the image with resource 0.
            if (item.tipoDespesa.icon > 0) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                    .setImageResource(
                        CardFlagIcons.getIconResId(
                            this.context,
                            item.tipoDespesa.icon
                        )
                    )
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials)
                    .setText(item.tipoDespesa.sigla)
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).show()
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                    .setImageResource(0)
            }
        }

        // A sincronizado value of 0 shows the sync indicator; any other value hides it.
        if (item.sincronizado == 0) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionSync)
                .show()
        } else {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionSync)
                .hide()
        }

        // The subtype name wins over the type name. Both may be null, since tipoDespesa is read
        // through a safe call.
        val category = if (item.subtipoDespesa != null
        ) item.subtipoDespesa.nome else item.tipoDespesa?.nome

        // Falls back to the card's name when the category is null or blank, is virtual, or equals
        // the description. For example, descricao "Market" with category "Market" shows the card
        // name, so the title does not repeat the description.
        val title =
            if (category.isNullOrBlank() || item.isVirtualCategory || category == item.descricao
            ) item.cartaoCredito.nome else category

        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTitle)
            .setText(title)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
            .setText(CurrencyUtils.formatWithOptionalSymbol(item.valor))

        if (item.valor.toDouble() >= 0) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
                .setTextColor(ContextCompat.getColor(this.context, R.color.color_primary_expense))
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
                .setTextColor(ContextCompat.getColor(this.context, R.color.color_primary_income))
        }

        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
            .setText(item.descricao)

        // An installment label is appended after one space, so "Phone" with "3/12" gives "Phone
        // 3/12".
        if (item.descricaoParcela == null) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
                .setText(item.descricao)
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription)
                .setText(item.descricao + " " + item.descricaoParcela)
        }

        // Blank or null notes hide the whole notes group, not just the text.
        if (item.observacao.isNullOrBlank()) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionNotes)
                .setText(null)
            itemView.findViewById<androidx.constraintlayout.widget.Group>(app.res.ViewIds.groupTransactionNotes)
                .hide()
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionNotes)
                .text = item.observacao
            itemView.findViewById<androidx.constraintlayout.widget.Group>(app.res.ViewIds.groupTransactionNotes)
                .show()
        }

        // The badge follows the holder's selected flag set before this bind, not any field of the
        // expense.
        if (selected) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
                .setImageResource(R.drawable.ic_check_outlined)
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
                .setBackgroundResource(R.drawable.circle_verde)
        } else {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
                .setImageResource(R.drawable.ic_pin_outlined)
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus)
                .setBackgroundResource(R.drawable.circle_vermelho)
        }

        // Tags start cleared and hidden, so they stay hidden when the setting is off or when the
        // lookup below throws.
        itemView.findViewById<androidx.appcompat.widget.AppCompatTextView>(app.res.ViewIds.tvTransactionTags)
            .setText(null)
        itemView.findViewById<androidx.constraintlayout.widget.Group>(app.res.ViewIds.groupTransactionTags)
            .hide()

        try {
            if (isTagsEnabled) {
                // Links for this expense are fetched with the fixed argument 2. Each link's dia is
                // then used as the id of the Tag whose name is shown.
                val tags = etiquetaTransacaoDAO.findByTransaction(
                    item.id,
                    2
                )

                if (!(tags == null || tags.isEmpty())) {
                    // Builds a comma-separated list, comparing counter i with tags.size to skip
                    // the separator after the last entry; three links give "a, b, c". A link with
                    // no matching tag adds an empty name but still gets its separator.
                    var tagString = ""
                    val iterator: Iterator<Reminder> = tags.iterator()
                    var i = 1
                    while (iterator.hasNext()) {
                        val tag: Tag? = etiquetaDAO.findById(iterator.next().dia)
                        tagString = tagString + (tag?.nome ?: "")
                        if (i != tags.size) {
                            tagString += ", "
                        }
                        i++
                    }
                    itemView.findViewById<androidx.appcompat.widget.AppCompatTextView>(app.res.ViewIds.tvTransactionTags)
                        .text = tagString
                    itemView.findViewById<androidx.constraintlayout.widget.Group>(app.res.ViewIds.groupTransactionTags)
                        .show()
                } else {
                    itemView.findViewById<androidx.appcompat.widget.AppCompatTextView>(app.res.ViewIds.tvTransactionTags)
                        .text = null
                    itemView.findViewById<androidx.constraintlayout.widget.Group>(app.res.ViewIds.groupTransactionTags)
                        .hide()
                }


            }
        } catch (e: Exception) {
            // A failure anywhere in the tag lookup is only printed and the rest of the row still
            // binds.
            e.printStackTrace()
        }

        // The looks rank selected first, then ignored, then normal. Each branch sets alpha,
        // background colour and the value's paint flags, so a reused holder does not keep another
        // look.
        if (selectedItems[selectedPosition]) {
            // Selection replaces the category icon with a check on a translucent black circle and
            // hides the initials.
            val color = ContextCompat.getColor(this.context, R.color.black_15)
            val circleDrawable: Drawable =
                BitmapDrawable(resources, ColorPalette.createCircleBitmap(color))

            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setBackground(
                circleDrawable
            )
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setImageResource(R.drawable.ic_check_outlined)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).hide()

            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction)
                .setAlpha(1.0f)
            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction)
                .setBackgroundColor(ContextCompat.getColor(this.context, R.color.black_15))
            // Clearing the strike-through flag removes any strike-through left by an
            // ignored row.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
                .setPaintFlags(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).paintFlags and 0x10.inv())
        } else if (item.isIgnored) {
            // Ignored rows are dimmed to 60% alpha, and the category icon is replaced by a
            // clipboard on a circle in fixed palette index 17.
            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction)
                .setAlpha(0.6f)
            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction)
                .setBackgroundColor(0)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).hide()
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).setText(null)
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setImageResource(R.drawable.ic_clipboard_outline)
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setBackground(
                    BitmapDrawable(
                        resources,
                        ColorPalette.createCircleBitmap(
                            ColorPalette.getPaletteColor(
                                17,
                                this.context
                            )
                        )
                    )
                )
            // Strike through the value of ignored transactions
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
                .setPaintFlags(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).paintFlags or 0x10)
        } else {
            // Normal rows get back full opacity, a transparent background and value text without
            // strike-through.
            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction)
                .setAlpha(1.0f)
            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction)
                .setBackgroundColor(0)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
                .setPaintFlags(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).paintFlags and 0x10.inv())
        }
    }

    private fun notifyItemClicked(
        ViewHolder: ExpenseCardViewHolder,
        item: Expense,
        view: View
    ) {
        // Passes only the item to the listener; nothing happens when none is set.
        if (this.itemClickListener != null) {
            this.itemClickListener!!.invoke(item)
        }
    }
}

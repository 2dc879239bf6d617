/*
 * Fills one income row of a transaction list from a Receita. The label, circle colour and icon
 * come from the ReportRow given at construction when it supplies them, and from the income's own
 * type otherwise. Views that depend on the item are set in both branches on each bind, so a
 * recycled row does not keep those states from its previous item. A tap on the row is passed to
 * the OnTransactionClickListener given at construction.
 */
package app.adapters

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import app.data.formatWithOptionalSymbol
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.model.ReportRow
import app.state.ColorPalette
import app.ui.binding.TransactionItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Receita

class IncomeViewHolder(
    private val binding: TransactionItemBinding,
    private val categoryItem: ReportRow,
    private val clickListener: OnTransactionClickListener
) : BaseViewHolder<Receita>(binding.root) {

    interface OnTransactionClickListener {
        fun onTransactionClick(item: Receita)
    }

    override fun bindView(item: Receita, itemClickListener: ItemClickListener?) {
        super.bindView(item, itemClickListener)

        if (item.isHeader) {
            binding.contentHeader.show()
            binding.headerTitle.text = DateUtils.formatWeekday(item.dataReceita)
        } else {
            binding.contentHeader.hide()
        }
        // Status 0 gets the green check icon; any other value gets the red pin icon.
        if (item.situacao == 0) {
            binding.statusIcon.setImageResource(R.drawable.ic_check_outlined)
            binding.statusIcon.setBackgroundResource(R.drawable.circle_verde)
        } else {
            binding.statusIcon.setImageResource(R.drawable.ic_pin_outlined)
            binding.statusIcon.setBackgroundResource(R.drawable.circle_vermelho)
        }
        if (item.nomeCapital != null) {
            binding.transactionDescription.text = categoryItem.name  + " | " +
                    item.nomeCapital
        }
        else {
            binding.transactionDescription.text = categoryItem.name
        }
        binding.automaticIcon.setVisible(item.isIntegrated)

        // A non-zero order is used directly as the circle colour. A zero order falls back to the
        // palette colour of the income type.
        val circleBitMap: Bitmap = if (categoryItem.order != 0) {
            ColorPalette.createCircleBitmap(categoryItem.order)
        } else {
            ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(item.tipoReceita.cor, context))
        }

        binding.transactionIcon.background = BitmapDrawable(this.context.resources, circleBitMap)

        // A non-zero groupId picks the icon. Otherwise the income type's own icon id is looked up.
        val iconResImage: Int =  if (categoryItem.groupId != 0) {
            CardFlagIcons.getIconResId(context, categoryItem.groupId)
        } else {
            CardFlagIcons.getIconResId(context, item.tipoReceita.icon)
        }


        // A result of 0 clears the image, so no icon from a previously bound item remains.
        if(iconResImage != 0) {
            binding.transactionIcon.setImageResource(iconResImage)
        } else {
            binding.transactionIcon.setImageResource(0)
        }

        binding.transactionValue.text = item.valor.formatWithOptionalSymbol()



        binding.transactionValue.setTextColor(
            ContextCompat.getColor(this.context, R.color.color_primary_income)
        )

        binding.transactionDate.text = DateUtils.formatShortDate(item.dataReceita)
        binding.transactionDate.show()


        binding.transactionNotes.text = item.observacao
        binding.notesGroup.setVisible(item.observacao != "")
        binding.cardIcon.hide()
        binding.attachmentIcon.setVisible(item.anexo?.isNotEmpty() ?: false)
        // The sync icon shows only when sincronizado is 0.
        binding.syncIcon.setVisible(item.sincronizado == 0)

        binding.root.setOnClickListener { clickListener.onTransactionClick(item) }

        if (item.descricaoParcela != null) {
            binding.transactionName.text = item.descricao + " " + item.descricaoParcela
        } else {
            binding.transactionName.text = item.descricao
        }
        // For late items this replaces the name set above and drops the installment text. The late
        // label is appended with no separator. For example, "Rent" with installment "2/10" shows
        // "Rent 2/10" when on time, but "Rent" followed directly by the late string when late.
        if (item.isLate) {
            binding.transactionName.text = item.descricao.plus(context.getString(R.string.atrasado))
        }
    }
}

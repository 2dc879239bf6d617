/*
 * Binds an Expense into a transaction row within one category's drill-down. The ReportRow given to
 * the constructor supplies the description prefix, circle colour and icon when its order or
 * groupId are non-zero, and otherwise the expense's own tipoDespesa supplies colour and icon. The
 * row can show a relative-day header, a paid/pending status icon, and flags for integration,
 * notes, card, attachment and sync state. For card expenses, the card name is read from
 * CardExpenseDao on each bind. Taps go to the OnExpenseClickListener given to the constructor.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import app.data.CurrencyUtils
import app.database2.CardExpenseDao
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.model.ReportRow
import app.state.ColorPalette
import app.ui.binding.TransactionItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import app.util2.CardFlagIcons
import app.util2.DateUtils

class ExpenseViewHolder(
  private val binding: TransactionItemBinding,
  private val categoryItem: ReportRow,
  private val onExpenseClick: OnExpenseClickListener
) : BaseViewHolder<Expense>(binding.root) {
  /**
   * Obtained once per holder; getBill is then called on each bind of a card expense.
   */
  private val prefs = CardExpenseDao.getInstance(binding.root.context)

  override fun bindView(item: Expense, listener: ItemClickListener?) {
    super.bindView(item, listener)
    if (item.isHeader) {
      binding.contentHeader.show()
      binding.headerTitle.text = DateUtils.describeRelativeDay(item.dataDaDespesa, context)
    } else {
      binding.contentHeader.hide()
    }
    // A pago value of 0 gets the check icon on a green circle; any other value gets the pin icon
    // on a red circle.
    if (item.pago == 0) {
      binding.statusIcon.setImageResource(R.drawable.ic_check_outlined)
      binding.statusIcon.setBackgroundResource(R.drawable.circle_verde)
    } else {
      binding.statusIcon.setImageResource(R.drawable.ic_pin_outlined)
      binding.statusIcon.setBackgroundResource(R.drawable.circle_vermelho)
    }
    // With a card bill the prefix is the card's name, otherwise the category name; the account
    // name follows after " | " when present, e.g. "card | account".
    if (item.idDespesaCartao != 0) {
      val cartao = prefs.getBill(item.idDespesaCartao)
      binding.transactionDescription.text = if (item.nomeConta != null) cartao.cartaoCredito.nome + " | " + item.nomeConta else cartao.cartaoCredito.nome
    } else if (item.nomeConta != null) {
      binding.transactionDescription.text = categoryItem.name + " | " + item.nomeConta
    } else {
      binding.transactionDescription.text = categoryItem.name
    }
    // A non-zero order on the category takes precedence over the expense type's palette colour.
    val bitmapDrawable =  if (categoryItem.order != 0) {
      ColorPalette.createCircleBitmap(categoryItem.order)
    } else {
      ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(item.tipoDespesa.cor, context))
    }
    binding.transactionIcon.setBackground(BitmapDrawable(context.resources, bitmapDrawable))

    // The category's groupId takes precedence; the expense type's icon is used only when it is 0.
    val iconRes =  if (categoryItem.groupId != 0) {
        CardFlagIcons.getIconResId(context, categoryItem.groupId)
    } else {
        CardFlagIcons.getIconResId(context, item.tipoDespesa.icon)
    }

    if (iconRes != 0) {
      binding.transactionIcon.setImageResource(iconRes)
    } else {
      binding.transactionIcon.setImageResource(0)
    }

    binding.automaticIcon.setVisible(item.isIntegrated)
    binding.transactionValue.text = CurrencyUtils.formatWithOptionalSymbol(item.valor)
    binding.transactionValue.setTextColor(
        ContextCompat.getColor(
            context, R.color.color_primary_expense
        )
    )

    binding.transactionDate.text = DateUtils.formatShortDate(item.dataDaDespesa)
    binding.transactionDate.show()
    binding.transactionNotes.text = item.observacao
    binding.notesGroup.setVisible(item.observacao != "")
    binding.cardIcon.setVisible((item.idDespesaCartao > 0))
    binding.attachmentIcon.setVisible(item.anexo != null && item.anexo != "")
    // Shown while the expense has sincronizado equal to 0.
    binding.syncIcon.setVisible(item.sincronizado == 0)

    binding.root.setOnClickListener { onExpenseClick.onExpenseClicked(item) }

    // Appends the installment description, when present, to the expense's name.
    if (item.descricaoParcela != null) {
      binding.transactionName.text = item.descricao + " " + item.descricaoParcela
    } else {
      binding.transactionName.text = item.descricao
    }

    // Runs last and rebuilds the text from descricao alone, so a late expense shows the late
    // suffix in place of any installment description.
    if (item.isLate) {
      binding.transactionName.text = item.descricao + context.getString(R.string.atrasado)
    }

  }
  fun interface OnExpenseClickListener {
    fun onExpenseClicked(expense: Expense)
  }
}

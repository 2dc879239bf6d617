/*
 * Binds a favourite-transaction row as either an expense or an income. bindView picks the branch
 * from the entry's type, and each branch draws the category badge and amount through bindAmounts,
 * colours the amount, and wires three actions. The action button calls the listener's delete
 * callback, a long press asks for confirmation before calling its edit callback, and a tap opens
 * the matching form with the entry id unless the promo flag is off. The expense and income
 * branches mirror each other, so a change to one usually needs the same change in the other.
 */
package dashboard.cards

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.adapter2.TransactionsAdapter
import app.data.CurrencyUtils
import app.promo.FeatureFlags
import app.state.ColorPalette
import app.ui.binding.TransactionSuggestionItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.models.AccountEntry
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.FormExpenseActivity
import br.com.lanvato.views.activities.FormIncomeActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.math.BigDecimal

class TransactionViewHolder(
    private val binding: TransactionSuggestionItemBinding
) : BaseViewHolder<AccountEntry>(binding.root) {

    private fun bindExpense(expense: Expense, transactionListener: TransactionsAdapter.TransactionListener?) {
        val tipoDespesa = expense.tipoDespesa

        val cor = ColorPalette.getPaletteColor(tipoDespesa.cor, context)
        val icon = CardFlagIcons.getIconResId(context, tipoDespesa.icon)

        // The sigla is passed as the label that stays shown when the category has no icon.
        bindAmounts(expense.descricao, expense.valor, cor, icon, tipoDespesa.sigla)

        binding.tvTransactionValue.setTextColor(ContextCompat.getColor(context, R.color.color_primary_expense))
        binding.btnActionRegister.setOnClickListener { view ->
            logEvent("DASH_CARD_FAV_TRANSACTION_INTERACTED")
            transactionListener?.onDeleteExpense(expense)
        }
        binding.root.setOnLongClickListener { view ->
            logEvent("DASH_CARD_FAV_TRANSACTION_INTERACTED")

            // Only the Yes button calls onEditExpense; No just dismisses the dialog, so nothing
            // happens unless the user confirms.
            val dialog = MaterialAlertDialogBuilder(context)
                .setMessage(R.string.tirar_dos_favoritos)
                .setPositiveButton(R.string.sim) { dialog, _ ->
                    transactionListener?.onEditExpense(expense)
                }
                .setNegativeButton(R.string.nao) { dialog, _ ->
                    dialog.dismiss()
                }
            // A failure to show the dialog is printed and swallowed, and the press is still
            // consumed.
            try {
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Returning true consumes the long press, so the click listener below does not also
            // fire.
            true
        }
        binding.root.setOnClickListener { view ->
            logEvent("DASH_CARD_FAV_TRANSACTION_INTERACTED")
            // With the promo flag off, the tap opens the premium limit screen with 22 instead of
            // the form.
            if (!FeatureFlags.promoEnabled) {
                PremiumFeatureLimitActivity.start(context, 22)
                return@setOnClickListener
            }
            val intent = Intent(context, FormExpenseActivity::class.java)
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idPreencher", expense.id)
            context.startActivity(intent, null)
        }
    }

    private fun bindIncome(income: Receita, transactionListener: TransactionsAdapter.TransactionListener?) {
        val tipoReceita = income.tipoReceita
        val cor = ColorPalette.getPaletteColor(tipoReceita.cor, context)
        val icon = CardFlagIcons.getIconResId(context, tipoReceita.icon)

        bindAmounts(income.descricao, income.valor, cor, icon, tipoReceita.sigla)

        binding.tvTransactionValue.setTextColor(ContextCompat.getColor(context, R.color.color_primary_income))
        binding.btnActionRegister.setOnClickListener {view ->
            logEvent("DASH_CARD_FAV_TRANSACTION_INTERACTED")
            transactionListener?.onDeleteIncome(income)
        }
        // This follows the same flow as the expense long press, but confirming calls onEditIncome.
        binding.root.setOnLongClickListener { view ->
            logEvent("DASH_CARD_FAV_TRANSACTION_INTERACTED")
            val dialog = MaterialAlertDialogBuilder(context)
                .setMessage(R.string.tirar_dos_favoritos)
                .setPositiveButton(R.string.sim) { dialog, _ ->
                    transactionListener?.onEditIncome(income)
                }
                .setNegativeButton(R.string.nao) { dialog, _ ->
                    dialog.dismiss()
                }
            try {
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            true
        }
        binding.root.setOnClickListener { view ->
            logEvent("DASH_CARD_FAV_TRANSACTION_INTERACTED")
            if (!FeatureFlags.promoEnabled) {
                PremiumFeatureLimitActivity.start(context, 22)
                return@setOnClickListener
            }
            // Opens the income form rather than the expense form, passing the income id under the
            // same extra key.
            val intent = Intent(context, FormIncomeActivity::class.java)
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idPreencher", income.id)
            context.startActivity(intent, null)
        }
    }

    private fun bindAmounts(
        description: String,
        value: BigDecimal,
        cor: Int,
        icon: Int,
        sigla: String?,
    ) {
        // Turns the category colour into a filled circle bitmap and uses it as the badge
        // background.
        binding.bgCategoryColor.background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(cor))
        // The initials are shown first and hidden again below when an icon exists, so a recycled
        // row always resets them.
        binding.tvCategoryInitials.text = sigla
        binding.tvCategoryInitials.isVisible = true
        binding.ivCategoryIcon.setImageResource(icon)
        // An icon replaces the category initials
        if (icon > 0) {
            binding.tvCategoryInitials.text = null
            binding.tvCategoryInitials.isInvisible = true
        }

        binding.tvTransactionValue.text = CurrencyUtils.formatWithOptionalSymbol(value)
        binding.tvTransactionDescription.text = description
    }

    override fun bindView(item: AccountEntry, itemClickListener: ItemClickListener?) {
        super.bindView(item, itemClickListener)
        // A listener of any other type becomes null, so the delete and edit callbacks are skipped
        // while logging and navigation still work.
        val transactionListener = itemClickListener as? TransactionsAdapter.TransactionListener

        // Only types 1 and 2 are handled; any other value binds nothing and leaves the row's
        // previous contents.
        when (item.tipo) {
            1 -> bindExpense(item.despesa, transactionListener)
            2 -> bindIncome(item.receita, transactionListener)
        }
    }
}

/*
 * Fills an AccountItem into a row with its name, its current balance coloured by sign, a projected
 * balance, the account icon or bank logo, and an integration chip. The projected balance's label
 * depends on the selected month and year. Clicks reach the OnItemClickListener given at
 * construction as the numeric event codes listed below. The row sends 6 when the integration has
 * an issue and 2 otherwise. The overflow button opens a popup menu that maps each entry to its own
 * code. Set month and year before bindView, since the label is built from them.
 */
package app.account.ui

import account.AccountItem
import accounttype.getAccountTypeIcon
import app.ui.list.ItemListAdapter.OnItemClickListener
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import app.ui.binding.AccountWithBalanceBinding
import app.util2.DateUtils
import app.extensions.loadImage
import app.data.formatWithOptionalSymbol
import app.data.isNonNegative
import app.state.ColorPalette
import app.ui3.month
import app.ui3.today
import app.ui3.visible
import app.ui3.year

// Event codes passed to the listener: 0 statement, 1 overview, 2 details, 3 adjust balance,
// 4 reassociate categories, 5 archive, 6 disconnected integration
class IntegrationViewHolder(private val binding: AccountWithBalanceBinding, private val clickListener: OnItemClickListener) : BaseViewHolder<AccountItem>(binding.root) {

    /**
     * Selected month and year for the label; both start at 0 and are read only in bindView. They
     * are compared with today().month and today().year, so they must use the same numbering as
     * that helper.
     */
    var month : Int = 0
    var year : Int = 0

    @SuppressLint("RestrictedApi")
    private fun showPopupMenu(view: View, item: AccountItem, listener: OnItemClickListener) {
        val popup = PopupMenu(view.getContext(), view)

        popup.menuInflater.inflate(R.menu.overflow_capital_item, popup.menu)
        // Balance adjustment is shown only for non-integrated accounts and category reassociation
        // only for syncable ones; the other entries keep the menu's own visibility.
        popup.menu.findItem(R.id.ajustar_balanco).isVisible = item.isNotIntegrated
        popup.menu.findItem(R.id.reassociar_categorias).isVisible = item.isSyncable

        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.reassociar_categorias -> listener.onItemClick(4, item)
                R.id.visao_geral -> listener.onItemClick(1, item)
                R.id.ajustar_balanco -> listener.onItemClick(3, item)
                R.id.extrato -> listener.onItemClick(0, item)
                R.id.arquivar -> listener.onItemClick(5, item)
                R.id.detalhar -> listener.onItemClick(2, item)
            }
            // Returns true for every item, so the click counts as handled even for an id the when
            // does not match.
            true
        }
        // runCatching swallows any exception from show(), so a failed display leaves no popup
        // instead of crashing.
        runCatching { popup.show() }
    }


    override fun bindView(item: AccountItem, listener: ItemClickListener?) {
        super.bindView(item, listener)

        // Uses the last day of the selected month, so the day in the final-balance label is that
        // month's last day.
        val date = DateUtils.createCalendarForDay(DateUtils.maxDayOfMonth(month, year), month, year)
        val day = DateUtils.formatCalendar(date, "dd")
        val monthName = DateUtils.formatCalendar(date, "MMM").uppercase()
        val yearName = DateUtils.formatCalendar(date, "yyyy").uppercase()
        // Example, with today in year Y and month 6: year Y-1 gives the final balance with day and
        // month; Y with month 6 gives the plain projected label; Y with month 4 gives the final
        // balance; Y with month 8 or year Y+1 gives projected with month and year.
        val labelRes = if (year < today().year)
            context.getString(R.string.saldo_final_mes_ano, day, monthName)
        else if (year > today().year)
            context.getString(R.string.saldo_previsto_mes_ano, monthName, yearName)
        else if (month == today().month) context.getString(R.string.saldo_previsto)
        else if (month < today().month) context.getString(R.string.saldo_final_mes_ano, day, monthName)
        else context.getString(R.string.saldo_previsto_mes_ano, monthName, yearName)

        val color = ColorPalette.getPaletteColor(item.color, context)
        // A zero balance counts as non-negative, so it takes the income colour.
        val colorBalance = if (item.balance.isNonNegative()) R.color.color_primary_income else R.color.color_primary_expense
        if (item.bankingInstitutionLogo.isNullOrEmpty()) {
            binding.ivAccountIcon.setColorFilter(color)
            binding.ivAccountIcon.setImageResource(item.type.getAccountTypeIcon())
        } else {
            binding.ivAccountIcon.clearColorFilter()
            binding.ivAccountIcon.loadImage(item.bankingInstitutionLogo)
        }
        // Each branch sets text, icon visibility and background, so a reused row keeps nothing
        // from the other state.
        if (item.hasIntegrationIssue) {
            binding.chipIntegration.text = context.getString(R.string.desconectado)
            binding.chipIntegration.isChipIconVisible = true
            binding.chipIntegration.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_error))
        } else {
            binding.chipIntegration.text = context.getString(R.string.automatico)
            binding.chipIntegration.isChipIconVisible = false
            binding.chipIntegration.chipBackgroundColor = item.integrationBankColorInt.let { ColorStateList.valueOf(it) }
        }
        // The chip is filled in either way but shown only when the item has an integration.
        binding.chipIntegration.isVisible = item.hasIntegration
        binding.tvAccountName.text = item.name
        binding.tvAccountBalance.text = item.balance.formatWithOptionalSymbol()
        binding.tvAccountBalance.setTextColor(ContextCompat.getColor(context, colorBalance))
        binding.tvAccountExpectedBalance.text = item.projectedBalance.formatWithOptionalSymbol()
        binding.labelAccountExpectedBalance.text = labelRes

        // Uses the constructor's clickListener, not bindView's listener parameter, so menu and row
        // events go to the former.
        binding.btnActionMenu.setOnClickListener { showPopupMenu(it, item, clickListener) }
        binding.root.setOnClickListener {
            if (item.hasIntegrationIssue) clickListener.onItemClick(6, item)
            else clickListener.onItemClick(2, item)
        }
    }

}

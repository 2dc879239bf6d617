/*
 * Shows one row per monthly summary with income, expense, accrued balance and the month's own
 * result, masking the balances when the setting hides them. The adapter only passes each summary
 * to its holder and hides the divider of the last row. Every value, colour and label is worked out
 * in bindView. The month result is income minus expense, and its sign picks the text colour.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.CurrencyUtils
import app.extensions.AuthenticationHelper
import app.settings.AppSettings
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.month
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.ResumoMensal
import java.math.BigDecimal
import java.util.Calendar

class BalanceAdapter(
    context: Context,
    balances: List<ResumoMensal>
) : RecyclerView.Adapter<BalanceAdapter.BalanceViewHolder>() {

    // Layout Inflater
    private val inflater = LayoutInflater.from(context)

    // Lista de resumo
    private val balances: List<ResumoMensal> = balances

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BalanceViewHolder {
        val view = inflater.inflate(R.layout.recycler_item_account_balance, parent, false)
        return BalanceViewHolder(view)
    }

    override fun onBindViewHolder(holder: BalanceViewHolder, position: Int) {
        holder.bindView(balances[position])
        // Only the last position hides its divider, so there is no line under the final row. Every
        // other row sets the divider visible, which also resets a recycled holder that last showed
        // the final row.
        holder.itemView.findViewById<View>(ViewIds.divider).visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return balances.size
    }

    inner class BalanceViewHolder(itemView: View) : BaseViewHolder<ResumoMensal>(itemView) {

        override fun bindView(
            item: ResumoMensal,
            listener: ItemClickListener?
        ) {
            super.bindView(item, listener)

            // context comes from BaseViewHolder; used for month names and colours.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvMonth).text = DateUtils.getMonthName(item.mes, context)

            itemView.findViewById<AppCompatTextView>(ViewIds.tvIncome).text = CurrencyUtils.formatWithOptionalSymbol(item.valorReceita)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvExpense).text = CurrencyUtils.formatWithOptionalSymbol(item.valorDespesa)

            itemView.findViewById<AppCompatTextView>(ViewIds.tvAccruedBalance).text = CurrencyUtils.formatWithOptionalSymbol(item.valorAcumulado)

            // For income 1000 and expense 1200 this is -200, and its sign decides the colour
            // below.
            val totalMes = item.valorReceita.subtract(item.valorDespesa)

            // Only a result above zero gets the income colour; zero and negative results both get
            // the expense colour.
            if (totalMes > BigDecimal.ZERO) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvBalance).let {
                    it.setTextColor(ContextCompat.getColor(context, R.color.color_primary_income))
                }
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvBalance).let {
                    it.setTextColor(ContextCompat.getColor(context, R.color.color_primary_expense))
                }
            }


            // When shown, the masks are cleared and the result text is set. The accrued text was
            // already set above, so only its mask needs clearing. When hidden, both views get mask
            // 21, and tvBalance is not given this item's result text.
            if (AppSettings.showBalance) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvBalance).let {
                    AuthenticationHelper.clearPrivacyMask(it)
                    it.text = CurrencyUtils.formatWithOptionalSymbol(totalMes)
                }

                itemView.findViewById<AppCompatTextView>(ViewIds.tvAccruedBalance).let {
                    AuthenticationHelper.clearPrivacyMask(it)
                }
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvBalance).let {
                    AuthenticationHelper.applyPrivacyMask(view = it, mask = 21)
                }

                itemView.findViewById<AppCompatTextView>(ViewIds.tvAccruedBalance).let {
                    AuthenticationHelper.applyPrivacyMask(view = it, mask = 21)
                }
            }

            // A summary whose mes is below the current value of the month extension gets the
            // final-balance label; the current month and later ones get the forecast label.
            Calendar.getInstance().let { currentDate ->
                if (currentDate.month > item.mes) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvBalanceLabel).setText(R.string.saldo_final_mes)
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvBalanceLabel).setText(R.string.saldo_previsto)
                }
            }
        }
    }
}

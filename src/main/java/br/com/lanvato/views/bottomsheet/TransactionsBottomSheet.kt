/*
 * Shows a titled list of either expenses or incomes in a bottom sheet and opens the matching edit
 * form when a row is clicked. The companion factories copy the lists, the summary row, the month,
 * the year and an optional dismiss listener into fields. onViewCreated reads those fields to pick
 * an adapter, and the click callbacks read month and year to build intents. The adapters call back
 * through the two click interfaces this fragment implements.
 */
package br.com.lanvato.views.bottomsheet

import app.adapter.CategoryExpensesAdapter
import app.adapter.IncomeListAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import br.com.lanvato.views.activities.FormExpenseActivity
import br.com.lanvato.views.activities.FormExpenseCardActivity
import br.com.lanvato.views.activities.FormIncomeActivity
import app.ui.binding.TransactionListBinding2
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.extensions.MainThreadRunner
import app.extensions.showToastResource
import app.calculator2.DismissListener
import app.model.ReportRow
import app.adapters.ExpenseViewHolder
import app.adapters.IncomeViewHolder
import java.math.BigDecimal

class TransactionsBottomSheet : BaseBottomSheetFragment(),
    ExpenseViewHolder.OnExpenseClickListener,
    IncomeViewHolder.OnTransactionClickListener
{

    private var dismissListener: DismissListener? = null

    private var expenses: List<Expense>? = null

    private var incomes: List<Receita>? = null

    // Its name becomes the list title, and it is passed to whichever adapter is built.
    private var summary: ReportRow = ReportRow()

    // Start at the current month and year, which the factories overwrite; they are sent only for
    // rows whose pago or situacao is 3.
    private var month: Int = today().month

    private var year: Int = today().year

    override val layoutId: Int get() {
        return R.layout.bottomsheet_transactions
    }

    override fun onDestroy() {
        // Runs on every destroy of the fragment, not only after a dismiss call.
        dismissListener?.onDismiss()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding: TransactionListBinding2 = TransactionListBinding2.bind(view)

        binding.textTitle.text = summary.name

        // Expenses take precedence: if both lists are non-null, only expenses are shown because of
        // the early return. If both are null, the recycler gets no adapter.
        expenses?.let {
            binding.recyclerTransactions.adapter = CategoryExpensesAdapter(
                requireContext(),
                mutableListOf<Expense>(),
                summary,
                this
            ).apply {
                updateItems(it)
            }
            return
        }
        incomes?.let {
            binding.recyclerTransactions.adapter = IncomeListAdapter(
                requireContext(),
                mutableListOf(),
                summary,
                this
            ).apply {
                replaceItems(it)
            }
            return
        }
    }

    // Checks run in order and the first match wins. When pago is 3, the expense form opens for the
    // fixed expense id with month and year. Negative values, and positive values tied to an
    // advance or partial card payment, are ignored. Card expenses whose pago is 0 or that are
    // inactive show a toast and keep the sheet open. Other card expenses open the card form, and
    // all remaining expenses open by id. Example: valor 50 with idPagamentoParcialCartao 4 and
    // idDespesaCartao 7 returns before the card form is reached.
    override fun onExpenseClicked(expense: Expense) {
        MainThreadRunner.runOnMainThread {
            if (expense.pago == 3) {
                // A request code of -1 requests no result, so no onActivityResult call comes back
                // for this launch.
                startActivityForResult(Intent(requireContext(), FormExpenseActivity::class.java).apply {
                    putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", expense.idDespesaFixa)
                    putExtra("br.com.lanvato.utils.LanvatoIntent.mes", month)
                    putExtra("br.com.lanvato.utils.LanvatoIntent.ano", year)
                }, -1, null)
                dismiss()
            } else if (expense.valor < BigDecimal.ZERO) {
                return@runOnMainThread
            } else if (expense.valor > BigDecimal.ZERO && expense.idPagamentoAdiantadoCartao > 0) {
                return@runOnMainThread
            } else if (expense.valor > BigDecimal.ZERO && expense.idPagamentoParcialCartao > 0) {
                return@runOnMainThread
            } else if (expense.idDespesaCartao > 0 && (expense.pago == 0 || !expense.isActive)) {
                showToastResource(R.string.erro_altera_fatura_paga)
            } else if (expense.idDespesaCartao > 0) {
                startActivityForResult(Intent(requireContext(), FormExpenseCardActivity::class.java).apply {
                    putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", expense.idDespesaCartao)
                }, -1, null)
                dismiss()
            } else {
                startActivityForResult(Intent(requireContext(), FormExpenseActivity::class.java).apply {
                    putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", expense.id)
                }, -1, null)
                dismiss()
            }
        }
    }

    // Only two cases apply here: situacao 3 opens the form for the fixed income id with month and
    // year, and anything else opens it by income id. Both paths then dismiss.
    override fun onTransactionClick(income: Receita) {
        MainThreadRunner.runOnMainThread {
            if (income.situacao == 3) {
                startActivityForResult(Intent(requireContext(), FormIncomeActivity::class.java).apply {
                    putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", income.idReceitaFixa)
                    putExtra("br.com.lanvato.utils.LanvatoIntent.mes", month)
                    putExtra("br.com.lanvato.utils.LanvatoIntent.ano", year)
                }, -1, null)
            } else {
                startActivityForResult(Intent(requireContext(), FormIncomeActivity::class.java).apply {
                    putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", income.id)
                }, -1, null)
            }
            dismiss()
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(
            expenses: List<Expense>?,
            incomes: List<Receita>?,
            item: ReportRow,
            month: Int,
            year: Int
        ): TransactionsBottomSheet {
            return createWithDismissListener(
                expenses = expenses,
                incomes = incomes,
                item = item,
                month = month,
                year = year
            )
        }

        /**
         * Values go straight into fields of the new instance; no fragment arguments are written.
         */
        fun createWithDismissListener(
            expenses: List<Expense>? = null,
            incomes: List<Receita>? = null,
            item: ReportRow = ReportRow(),
            month: Int,
            year: Int,
            dismissListener: DismissListener? = null
        ): TransactionsBottomSheet {
            return TransactionsBottomSheet().apply {
                this.expenses = expenses
                this.incomes = incomes
                this.summary = item
                this.month = month
                this.year = year
                this.dismissListener = dismissListener
            }
        }

    }

}

/*
 * Builds a month's budget snapshot from a Calendar only when no TotalBudget exists yet for that
 * month and year. It gathers the period's budgets and the per-id monthly budgets for categories
 * other than the "all" label, then sums them. It replaces the stored budgets and inserts a
 * TotalBudget whose value is the stored goal, or the sum when that goal is missing or not
 * positive. A one-shot preference flag can clear budgetDAO first. Afterwards, older budgets are
 * pruned unless the date is after the latest created total.
 */
package app.budget

import android.content.SharedPreferences
import app.repository.AccountDao
import app.repository.TotalBudgetDb
import app.repository.TransactionDao
import app.ui3.month
import app.ui3.year
import app.util2.FilterLabels
import br.com.lanvato.models.TotalBudget
import java.math.BigDecimal
import java.util.Calendar

class BudgetUpdater(
    private val budgetDAO: TransactionDao,
    private val defaultBudgetDAO: AccountDao,
    private val totalBudgetDAO: TotalBudgetDb,
    private val pref: SharedPreferences,
): ReferenceDateUseCase {

    override suspend fun updateReferenceDate(calendar: Calendar) {

        val totalBudget: TotalBudget? = totalBudgetDAO
            .findByMonthYear(calendar.month, calendar.year)

        // An existing total for this month means the work is already done, so repeated calls for
        // the same month change nothing.
        if (totalBudget != null) return

        val updateBudget = pref.getBoolean("atualizarTipoDespesaIdOrcamento", false)
        // The flag is written back to false before clear(), so the clear runs once each time the
        // flag is set.
        if (updateBudget) {
            val edit = pref.edit()
            edit.putBoolean("atualizarTipoDespesaIdOrcamento", false)
            edit.apply()

            budgetDAO.clear()
        }

        val budgets = budgetDAO.findByPeriod(calendar.month, calendar.year, true, true)

        val budgetsTemp = budgets
            .filter { budget ->
                budget.tipoDespesa.nome != FilterLabels.allLabel
            }.toMutableList()


        val ids = budgetsTemp.map { budget -> budget.tipoDespesa }

        val budgetsTemp2 = defaultBudgetDAO.findByIds(ids)
            .filter { budget ->
                budget.tipoDespesa != FilterLabels.allLabel
            }

        budgetsTemp2.forEach { budgetSum ->
            val budget = budgetDAO.findByMonth(calendar.month, calendar.year, budgetSum.id)
            budgetsTemp.add(budget)
        }

        if (budgetsTemp.isEmpty())
            return

        val budgetSum = budgetDAO.findByYear(calendar.month, calendar.year, false)

        var totalGoal = budgetSum.valorTotal ?: BigDecimal.ZERO
        var totalBudgetValue = BigDecimal.ZERO

        budgetsTemp.forEach { budget ->
            val value = budget.valorTotal ?: BigDecimal.ZERO
            totalBudgetValue = totalBudgetValue.add(value)
        }

        // Example: a missing goal with budgets of 100 and 50, where null values count as zero,
        // gives a goal of 150.
        if (totalGoal <= BigDecimal.ZERO) totalGoal = totalBudgetValue

        budgetDAO.replaceAll(budgetsTemp)

        val totalBudget2 = TotalBudget().apply {
            month = calendar.month
            year = calendar.year
            percentageAlert = budgetSum.porcentagemAlerta
            value = totalGoal
            createdAt = Calendar.getInstance().time
        }

        totalBudgetDAO.insert(totalBudget2)

        val dateCalendar = calendar.time
        // Pruning runs only when this date is not after the latest createdAt; deleteBefore then
        // uses that latest total's createdAt as the cutoff.
        if (totalBudgetDAO.isAfterLatestCreatedAt(dateCalendar)) return

        val latestItem = totalBudgetDAO.findLatest() ?: return
        budgetDAO.deleteBefore(latestItem.createdAt)
    }
}

/*
 * Pushes an edited income into stored records, chosen by updateIncome(newIncome, all). Mode 0
 * saves only that record. Mode 1 updates its fixed income and every income listed by
 * findIdsByMonth, and mode 2 does the same through findIdsByAccount. Both bulk paths write the
 * fixed record with ativo and sincronizado set to 0 before the linked incomes are updated through
 * the three-argument updateIncome. Any other value of all does nothing.
 */
package app.budget

import app.repository.BudgetItemDao
import app.repository.ReportDao
import br.com.lanvato.models.Receita

class IncomeUpdater(
    private val incomeDAO: ReportDao,
    private val fixedIncomeDAO: BudgetItemDao
) {

    /**
     * Unlike updateSignleMonth, this leaves the fixed record's valor and idCapital as they are.
     * The linked incomes get mode 2, so they keep theirs too.
     */
    private fun updateAllSame(newRevenue: Receita) {
        val existingRevenueFixed = fixedIncomeDAO.findByIdOrNull(newRevenue.idReceitaFixa)
        existingRevenueFixed.descricao = newRevenue.descricao
        existingRevenueFixed.observacao = newRevenue.observacao
        existingRevenueFixed.tipoReceita = newRevenue.tipoReceita
        existingRevenueFixed.subtipoReceita = newRevenue.subtipoReceita
        // The fixed record is edited here and reset to ativo = 0 and sincronizado = 0 before
        // updateRow() is called, so updateRow() receives those values.
        existingRevenueFixed.ativo = 0
        existingRevenueFixed.sincronizado = 0

        fixedIncomeDAO.updateRow(existingRevenueFixed)

        // Ids with no record behind them are dropped by mapNotNull.
        val listRevenues = incomeDAO.findIdsByAccount(existingRevenueFixed.id)
            .mapNotNull { incomeDAO.findById(it) }

        for (oldIncome in listRevenues) {
            updateIncome(oldIncome, newRevenue, 2)
        }
    }

    private fun updateSignleMonth(newRevenue: Receita) {
        val existingIncomeFixed = fixedIncomeDAO.findByIdOrNull(newRevenue.idReceitaFixa)
        existingIncomeFixed.valor = newRevenue.valor
        existingIncomeFixed.idCapital = newRevenue.idCapital
        existingIncomeFixed.descricao = newRevenue.descricao
        existingIncomeFixed.observacao = newRevenue.observacao
        existingIncomeFixed.tipoReceita = newRevenue.tipoReceita
        existingIncomeFixed.subtipoReceita = newRevenue.subtipoReceita
        existingIncomeFixed.ativo = 0
        existingIncomeFixed.sincronizado = 0

        fixedIncomeDAO.updateRow(existingIncomeFixed)

        // update revenue normal
        val listRevenue = incomeDAO.findIdsByMonth(existingIncomeFixed.id)
            .mapNotNull { incomeDAO.findById(it) }

        for (existingIncome in listRevenue) {
            updateIncome(existingIncome, newRevenue, 1)
        }
    }

    // mode 1 also copies the value and the account
    private fun updateIncome(existingIncome: Receita, newIncome: Receita, mode: Int) {
        if (mode == 1) {
            existingIncome.valor = newIncome.valor
            existingIncome.idCapital = newIncome.idCapital
        }
        existingIncome.descricao = newIncome.descricao
        existingIncome.observacao = newIncome.observacao
        existingIncome.tipoReceita = newIncome.tipoReceita
        existingIncome.subtipoReceita = newIncome.subtipoReceita
        // sincronizado is copied from newIncome here, while on the fixed record it is forced to 0.
        existingIncome.sincronizado = newIncome.sincronizado

        incomeDAO.update(existingIncome)
    }

    private fun save(newIncome: Receita) {
        // An id of 0 or below goes to insert instead of update.
        if (newIncome.id > 0) {
            incomeDAO.update(newIncome)
        } else {
            incomeDAO.insert(newIncome)
        }
    }

    /**
     * This two-argument overload is the entry point. The private three-argument updateIncome does
     * the per-record copy.
     */
    fun updateIncome(newIncome: Receita, all: Int) {
        when (all) {
            0 -> { // save
                save(newIncome)
            }
            1 -> {
                updateSignleMonth(newIncome)
            }
            2 -> {
                updateAllSame(newIncome)
            }
        }
    }

    companion object
}

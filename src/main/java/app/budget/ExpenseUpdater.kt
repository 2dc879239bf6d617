/*
 * Applies an edit made to one expense across the series it is linked into. updateExpense sends
 * mode 0 straight to expenseDAO.remove and any other mode to updateSharedExpenses. That method
 * follows previous and next ids through controlRepeatExpenseDAO rows, or through the expenses' own
 * idAnterior/idProxima via updateMultipleExpense when no control row exists. Every record visited
 * goes through updateExpenseValues.
 */
package app.budget

import app.data.dao.BudgetDataSource
import app.repository.MovementDao
import br.com.lanvato.models.Expense

class ExpenseUpdater(
    private val expenseDAO: MovementDao,
    private val controlRepeatExpenseDAO: BudgetDataSource
) {
    /**
     * Callers copy valor and idCapital first, except in mode 2. This method copies the descriptive
     * fields, clears sincronizado, then passes target to expenseDAO.remove.
     */
    private fun updateExpenseValues(target: Expense, source: Expense) {
        target.tipoDespesa = source.tipoDespesa
        target.subtipoDespesa = source.subtipoDespesa
        target.descricao = source.descricao
        target.observacao = source.observacao
        target.sincronizado = 0
        expenseDAO.remove(target)
    }

    private fun updateRepeatedExpense(updated: Expense) {
        expenseDAO.remove(updated)
    }

    /**
     * secondValue is followed as the previous id and thirdValue as the next, and 0 ends the chain.
     * For a chain A, B, C called on B with mode 1, the loop updates B and loads C, and the step
     * after the loop updates C, leaving A untouched. With mode 2, the rewind reaches A first, so
     * all three are updated.
     */
    private fun updateSharedExpenses(expense: Expense, mode: Int) {
        val expenseId = expense.id
        var lastControl = controlRepeatExpenseDAO.getAt(expenseId)

        if (lastControl == null) {
            updateMultipleExpense(expense, mode)
            return
        }

        var currentPrev = lastControl.secondValue
        var currentNext = lastControl.thirdValue
        var currentExpense: Expense? = expense

        // mode 2 starts from the first expense of the series
        if (mode == 2) {
            // A missing control row on the way back sets currentNext to 0. The forward loop is
            // then skipped, and only the record reached is updated.
            while (lastControl != null && currentPrev != 0) {
                currentExpense = expenseDAO.findById(currentPrev)
                lastControl = controlRepeatExpenseDAO.getAt(currentPrev)
                currentPrev = lastControl?.secondValue ?: 0
                currentNext = lastControl?.thirdValue ?: 0
            }
        }

        while (lastControl != null && currentNext != 0) {
            // Here value and account are copied when mode is not 2, as in
            // updateMultipleExpense.
            if (mode != 2) {
                currentExpense?.valor = expense.valor
                currentExpense?.idCapital = expense.idCapital
            }
            currentExpense?.let { updateExpenseValues(it, expense) }

            currentExpense = expenseDAO.findById(currentNext)
            lastControl = controlRepeatExpenseDAO.getAt(currentNext)
            currentNext = lastControl?.thirdValue ?: 0
        }

        // The loop stops before processing the last record it loaded, so that record is updated
        // here.
        if (mode != 2) {
            currentExpense?.valor = expense.valor
            currentExpense?.idCapital = expense.idCapital
        }
        currentExpense?.let { updateExpenseValues(it, expense) }
    }

    /**
     * A findById that returns null sets the next id to 0, which ends the walk, and the final let
     * skips the null.
     */
    private fun updateMultipleExpense(expense: Expense, mode: Int) {
        var currentPrev = expense.idAnterior
        var currentNext = expense.idProxima
        var currentExpense: Expense? = expense

        // mode 2 starts from the first expense of the series
        if (mode == 2) {
            while (currentExpense != null && currentPrev != 0) {
                currentExpense = expenseDAO.findById(currentPrev)
                currentPrev = currentExpense?.idAnterior ?: 0
                currentNext = currentExpense?.idProxima ?: 0
            }
        }

        while (currentNext != 0) {
            if (mode != 2) {
                currentExpense?.valor = expense.valor
                currentExpense?.idCapital = expense.idCapital
            }
            currentExpense?.let { updateExpenseValues(it, expense) }

            currentExpense = expenseDAO.findById(currentNext)
            currentNext = currentExpense?.idProxima ?: 0
        }

        if (mode != 2) {
            currentExpense?.valor = expense.valor
            currentExpense?.idCapital = expense.idCapital
        }
        currentExpense?.let { updateExpenseValues(it, expense) }
    }

    fun updateExpense(updated: Expense, mode: Int) {
        if (mode == 0) {
            updateRepeatedExpense(updated)
        } else {
            updateSharedExpenses(updated, mode)
        }
    }

    companion object
}

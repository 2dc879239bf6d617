package app.budget

import app.repository.BudgetDao
import app.repository.MovementDao
import br.com.lanvato.models.Expense
import br.com.lanvato.models.FixedExpense

/**
 * Manages propagation of changes from an expense to its FixedExpense
 * and the regular expenses linked to it.
 */
class FixedExpenseSyncManager(
    private val expenseDao: MovementDao,
    private val fixedExpenseDao: BudgetDao
) {
    // -------------------------------------------------------------------------
    // Modes
    // -------------------------------------------------------------------------
    companion object {
        const val MODE_SAVE       = 0
        const val MODE_UPDATE     = 1  // Value, account and metadata
        const val MODE_UPDATE_ALL = 2  // Metadata only
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /**
     * Saves or propagates updates for [expense] according to [modoAtualizacao].
     *
     * Modes:
     *  0 – save the expense (update if it already has an id, otherwise insert)
     *  1 – update value, account and metadata on the fixed expense and its linked expenses
     *  2 – update metadata only (description, observation, types) on the fixed expense and its linked expenses
     */
    fun save(expense: Expense, modoAtualizacao: Int) {
        // An unknown mode matches no branch, so nothing is saved.
        when (modoAtualizacao) {
            MODE_SAVE       -> saveExpense(expense)
            MODE_UPDATE     -> propagateFixedUpdateWithValue(expense)
            MODE_UPDATE_ALL -> propagateFixedUpdateNoValue(expense)
        }
    }

    // -------------------------------------------------------------------------
    // Private implementation
    // -------------------------------------------------------------------------

    private fun propagateFixedUpdateWithValue(fixedPayload: Expense) {
        // The payload is an Expense with the edited fields; idDespesaFixa links it to the
        // FixedExpense being updated.
        val fixed = fixedExpenseDao.findByIdOrNull(fixedPayload.idDespesaFixa)
        fixed.valor           = fixedPayload.valor
        fixed.idCapital       = fixedPayload.idCapital
        fixed.descricao       = fixedPayload.descricao
        fixed.observacao      = fixedPayload.observacao
        fixed.tipoDespesa     = fixedPayload.tipoDespesa
        fixed.subtipoDespesa  = fixedPayload.subtipoDespesa
        fixed.ativo           = 0
        fixed.sincronizado    = 0
        fixedExpenseDao.update(fixed)

        // Each linked id is loaded one by one, and mapNotNull drops ids whose expense no longer
        // exists.
        expenseDao.findIdsByMonth(fixed.id)
            .mapNotNull { expenseDao.findById(it) }
            .forEach { copyExpenseFields(it, fixedPayload, includeValue = true) }
    }

    /**
     * Same steps as the value update, but the fixed expense keeps its own valor and idCapital.
     */
    private fun propagateFixedUpdateNoValue(fixedPayload: Expense) {
        val fixed = fixedExpenseDao.findByIdOrNull(fixedPayload.idDespesaFixa)
        fixed.descricao       = fixedPayload.descricao
        fixed.observacao      = fixedPayload.observacao
        fixed.tipoDespesa     = fixedPayload.tipoDespesa
        fixed.subtipoDespesa  = fixedPayload.subtipoDespesa
        fixed.ativo           = 0
        fixed.sincronizado    = 0
        fixedExpenseDao.update(fixed)

        expenseDao.findIdsByAccount(fixed.id)
            .mapNotNull { expenseDao.findById(it) }
            .forEach { copyExpenseFields(it, fixedPayload, includeValue = false) }
    }

    /**
     * Copies metadata (and optionally value/capital) from [source] to [target]
     * and saves [target].
     */
    private fun copyExpenseFields(target: Expense, source: Expense, includeValue: Boolean) {
        // Only MODE_UPDATE copies value and capital; MODE_UPDATE_ALL leaves each linked expense's
        // amount and account as they were.
        if (includeValue) {
            target.valor    = source.valor
            target.idCapital = source.idCapital
        }
        target.descricao      = source.descricao
        target.observacao     = source.observacao
        target.tipoDespesa    = source.tipoDespesa
        target.subtipoDespesa = source.subtipoDespesa
        // Linked expenses take the payload's sync flag, while the fixed expense always gets 0.
        target.sincronizado   = source.sincronizado
        expenseDao.remove(target)
    }

    private fun saveExpense(expense: Expense) {
        // A positive id means the expense already exists; an id of zero or below goes to insert.
        if (expense.id > 0) expenseDao.remove(expense) else expenseDao.insert(expense)
    }
}

/*
 * Copies edits of a recurring income across its chain of repeats. MODE_CURRENT saves only the
 * given income. MODE_ALL rewinds to the first income of the chain and rewrites it and every later
 * one. Any other mode rewrites the given income and the ones after it. The chain comes from
 * repeat-control records when the given income has one, and otherwise from the incomes' own
 * idAnterior/idProxima links.
 */
package app.budget

import app.data.dao.GoalDataSource
import app.repository.ReportDao
import br.com.lanvato.models.Receita

/**
 * Each field copy below is followed by a call to incomeDAO.update, so every income visited is
 * passed to the DAO straight away rather than at the end.
 */
class RecurringIncomeUpdater(
    private val incomeDAO: ReportDao,
    private val controlRepeatIncomeDAO: GoalDataSource,
) {

    private fun copyIncomeFields(target: Receita, source: Receita) {
        target.tipoReceita = source.tipoReceita
        target.subtipoReceita = source.subtipoReceita
        target.descricao = source.descricao
        target.observacao = source.observacao
        target.sincronizado = 0
        incomeDAO.update(target)
    }

    private fun updateRepeatChain(income: Receita, mode: Int) {
        // Without a repeat control the incomes' own previous/next links are followed instead
        val firstControl = controlRepeatIncomeDAO.getAt(income.id)
        if (firstControl == null) {
            updateLinkedIncomes(income, mode)
            return
        }

        // In a control record, thirdValue holds the previous income id and fourthValue the next
        // one; 0 ends the chain.
        var previousId = firstControl.thirdValue
        var nextId = firstControl.fourthValue
        var currentIncome: Receita? = income

        if (mode == MODE_ALL) {
            var previousControl = firstControl
            // Walks back to the head of the chain. For chain A-B-C entered at B, it loads A, finds
            // no previous id in A's control, and leaves nextId pointing at B. If a control is
            // missing, nextId becomes 0, so only the last loaded income is rewritten.
            while (previousControl != null && previousId != 0) {
                currentIncome = incomeDAO.findById(previousId)
                previousControl = controlRepeatIncomeDAO.getAt(previousId)
                previousId = previousControl?.thirdValue ?: 0
                nextId = previousControl?.fourthValue ?: 0
            }
        }

        var nextControl = firstControl
        while (nextControl != null && nextId != 0) {
            // In MODE_ALL, valor and idCapital are left as they are; only the descriptive fields
            // are copied.
            if (mode != MODE_ALL) {
                currentIncome?.valor = income.valor
                currentIncome?.idCapital = income.idCapital
            }
            currentIncome?.let { copyIncomeFields(target = it, source = income) }

            currentIncome = incomeDAO.findById(nextId)
            nextControl = controlRepeatIncomeDAO.getAt(nextId)
            nextId = nextControl?.fourthValue ?: 0
        }

        // The loop stops before rewriting the income whose next id is 0, so the tail of the chain
        // is written here.
        if (mode != MODE_ALL) {
            currentIncome?.valor = income.valor
            currentIncome?.idCapital = income.idCapital
        }

        currentIncome?.let { copyIncomeFields(target = it, source = income) }
    }

    private fun updateLinkedIncomes(income: Receita, mode: Int) {
        var previousId = income.idAnterior
        var nextId = income.idProxima
        var currentIncome: Receita? = income

        if (mode == MODE_ALL) {
            var previousIncome = currentIncome
            // If a previous id names an income that cannot be loaded, currentIncome becomes null
            // and nextId becomes 0, so nothing in the chain is rewritten.
            while (previousIncome != null && previousId != 0) {
                previousIncome = incomeDAO.findById(previousId)
                currentIncome = previousIncome
                previousId = previousIncome?.idAnterior ?: 0
                nextId = previousIncome?.idProxima ?: 0
            }
        }

        var nextIncome = currentIncome
        // An income that cannot be loaded also ends this loop, because its null yields a next id
        // of 0.
        while (nextId != 0) {
            if (mode != MODE_ALL) {
                nextIncome?.valor = income.valor
                nextIncome?.idCapital = income.idCapital
            }
            nextIncome?.let { copyIncomeFields(target = it, source = income) }

            nextIncome = incomeDAO.findById(nextId)
            nextId = nextIncome?.idProxima ?: 0
        }

        if (mode != MODE_ALL) {
            nextIncome?.valor = income.valor
            nextIncome?.idCapital = income.idCapital
        }

        nextIncome?.let { copyIncomeFields(target = it, source = income) }
    }

    fun update(income: Receita, mode: Int) {
        // This mode saves the income as given, without copying fields or resetting sincronizado.
        if (mode == MODE_CURRENT) {
            persistIncome(income)
            return
        }

        updateRepeatChain(income, mode)
    }

    private fun persistIncome(income: Receita) {
        incomeDAO.update(income)
    }

    companion object {
        private const val MODE_CURRENT = 0
        private const val MODE_ALL = 2
    }
}

package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope
import app.model.Budget

// Loads the entries used as description suggestions.
internal class LoadDescriptionsCoroutine(
    private val activity: FormExpenseCardActivity
) : suspend (CoroutineScope) -> List<Budget> {

    override suspend fun invoke(scope: CoroutineScope): List<Budget> {
        // Passes false to findByPaidState; suggestions come only from entries in that state. Each
        // becomes the entry the description field's adapter shows: its description, value and
        // category.
        return activity.movementDao.findByPaidState(false).map { expense ->
            Budget().apply {
                nome = expense.descricao
                setValor(expense.valor)
                tipo = expense.tipoDespesa
                subtipo = expense.subtipoDespesa
            }
        }
    }
}

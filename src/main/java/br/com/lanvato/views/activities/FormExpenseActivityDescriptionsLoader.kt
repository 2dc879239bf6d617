package br.com.lanvato.views.activities

import app.model.Budget

/**
 * The expense DAO's suggestions (distinct descriptions first, then description, value, category
 * and account of recent expenses) as the entries the description field's adapter shows: nome is
 * the description and mes the account id.
 */
internal suspend fun FormExpenseActivityDescriptionsLoader(activity: FormExpenseActivity): List<Budget> {
    return activity.despesaDAO.findByPaidState(false).map { expense ->
        Budget().apply {
            nome = expense.descricao
            setValor(expense.valor)
            tipo = expense.tipoDespesa
            subtipo = expense.subtipoDespesa
            mes = expense.idCapital
        }
    }
}

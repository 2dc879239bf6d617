/*
 * Builds an ExpenseModel summary from an Expense, taking name, icon and colour from its
 * tipoDespesa category and cutting the date to the start of day.
 */
package app.sync.json

import app.extensions.startOfDay
import br.com.lanvato.models.Expense
import finance.model.ExpenseModel

class ExpenseSummaryMapper {
    fun toExpenseSummary(from: Expense): ExpenseModel =
        ExpenseModel(
            expenseId = from.id,
            value = from.valor,
            date = from.dataDaDespesa.startOfDay(),
            description = from.descricao,
            category = from.tipoDespesa.nome,
            icon = from.tipoDespesa.icon,
            color = from.tipoDespesa.cor,
        )
}

package app.invoice.mapper

import app.model.CardExpense
import app.model.Expense

class InvoiceItemMapper {

    /**
     * Only descricao, mes, ano and valor are copied, as description, month, year and amount.
     */
    fun map(item: Expense) : CardExpense{
        return CardExpense(
            description = item.descricao,
            month = item.mes,
            year = item.ano,
            amountValue = item.valor
        )
    }
}

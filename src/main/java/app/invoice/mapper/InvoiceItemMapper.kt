package app.invoice.mapper

import app.model.BriraVio
import app.model.Expense

class InvoiceItemMapper {

    /**
     * Only descricao, mes, ano and valor are copied, as description, month, year and amount.
     */
    fun map(item: Expense) : BriraVio{
        return BriraVio(
            description = item.descricao,
            month = item.mes,
            year = item.ano,
            amountValue = item.valor
        )
    }
}

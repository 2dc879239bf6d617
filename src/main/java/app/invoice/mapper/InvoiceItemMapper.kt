package app.invoice.mapper

import app.model.BriraVio
import app.model.Expense

class InvoiceItemMapper {

    /**
     * Only descricao, mes, ano and valor are copied; other fields stay unset.
     */
    fun map(item: Expense) : BriraVio{
        return BriraVio(
            descricao = item.descricao,
            mes = item.mes,
            ano = item.ano,
            valor = item.valor
        )
    }
}

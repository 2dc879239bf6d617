package app.mapping

import app.model.Transfer
import app.state.DateUtils
import invoice.model.Invoice

class InstallmentMapper {

    /**
     * An invoice row (table Fatura) as an Invoice: its date is the due date, dataPagamento (dataFim)
     * the payment date, valorPago (taxa) the paid value and valor the total; parcelas holds the
     * card id.
     */
    fun mapPayment(item: Transfer): Invoice {
        return Invoice(
            dueDate = DateUtils.toCalendar(item.data),
            paymentDate = DateUtils.toCalendar(item.dataFim),
            paidValue = item.taxa,
            totalValue = item.valor,
            accountId = item.idCapital,
            creditCardId = item.parcelas
        )
    }
}

package app.mapping

import app.model.Transfer
import app.state.DateUtils
import invoice.model.Invoice

class InstallmentMapper {

    /**
     * item.data becomes endDate and dataPagamento becomes starDate. valorPago goes to fee and
     * valor to value.
     */
    fun mapPayment(item: Transfer): Invoice {
        return Invoice(
            endDate = DateUtils.toCalendar(item.data),
            starDate = DateUtils.toCalendar(item.dataPagamento),
            fee = item.valorPago,
            value = item.valor,
            capitalId = item.idCapital,
            numberPayments = item.parcelas
        )
    }
}

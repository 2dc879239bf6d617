package creditcard.mapping

import app.extensions.toCalendar
import app.model.Wallet
import invoice.model.CreditCard

class CreditCardMapper {

    /**
     * Fields are copied one to one except two. isArchived is true only when arquivado equals
     * exactly 1. The date is converted to a Calendar.
     */
    fun toCreditCard(item: Wallet): CreditCard {
        return CreditCard(
            id = item.id,
            idWeb = item.idWeb,
            uniqueIdWeb = item.uniqueId,
            name = item.nome,
            bestPurchaseDay = item.diaFechamento,
            payday = item.diaVencimento,
            closingDay = item.diaCorte,
            idCapital = item.idCapital,
            limit = item.limite,
            isIntegrated = item.isIntegrated,
            isArchived = item.arquivado == 1,
            isVisible = item.isActive,
            nickname = item.apelido,
            position = item.posicao,
            status = item.statusCode,
            date = item.data.toCalendar()
        )
    }
}

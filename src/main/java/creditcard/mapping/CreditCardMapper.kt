package creditcard.mapping

import app.extensions.toCalendar
import app.model.Wallet
import invoice.model.CreditCard

class CreditCardMapper {

    /**
     * Fields are copied one to one, by the columns they are stored in: diaVencimento is the
     * closing day and diaCorte (column diaPagamento) the payment day, as InvoiceDateCalculator reads
     * them; diaFechamento is stored as the flag (bandeira), apelido as the institution id and
     * posicao as the issuer id. isArchived is true only when arquivado equals exactly 1; a row that
     * is not active counts as deleted. The date is converted to a Calendar.
     */
    fun toCreditCard(item: Wallet): CreditCard {
        return CreditCard(
            id = item.id,
            idWeb = item.idWeb,
            uniqueId = item.uniqueId,
            name = item.nome,
            flag = item.diaFechamento,
            closingDay = item.diaVencimento,
            paymentDay = item.diaCorte,
            accountId = item.idCapital,
            limitValue = item.limite,
            isAutomatic = item.isIntegrated,
            isArchived = item.arquivado == 1,
            isDeleted = !item.isActive,
            institutionId = item.apelido,
            issuerId = item.posicao,
            integrationStatus = item.statusCode,
            dateIntegration = item.data.toCalendar()
        )
    }
}

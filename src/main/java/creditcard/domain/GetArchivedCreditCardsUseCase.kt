package creditcard.domain

import app.data.dao.AccountDataSource
import app.usecase.FetchByIdUseCase
import br.com.lanvato.dto.CreditCardDTO

class GetArchivedCreditCardsUseCase(
    private val creditCardDAO: AccountDataSource,
    private val getIssuerByIdUseCase: FetchByIdUseCase
) {
    suspend fun getArchivedCreditCards(): List<CreditCardDTO> {
        // Only closed cards are returned. The posicao field doubles as the issuer id, so zero or
        // negative values skip the issuer lookup.
        return creditCardDAO.getClosed().map { creditCard ->
            // Get issuer logo URL if posicao > 0
            val issuerLogoUrl = if (creditCard.posicao > 0) {
                // An issuer not found gives a null logo URL instead of failing the whole list.
                getIssuerByIdUseCase.execute(creditCard.posicao.toLong())?.logoUrl
            } else {
                null
            }

            // diaFechamento holds the card's flag (column bandeira); observacao goes where the
            // other card lists put it.
            CreditCardDTO(
                cardId = creditCard.id,
                name = creditCard.nome,
                flag = creditCard.diaFechamento,
                cardIdWeb = creditCard.idWeb,
                issuerLogo = issuerLogoUrl,
                institutionLogo = creditCard.observacao
            )
        }
    }
}

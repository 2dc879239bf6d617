package app.britezo

import android.content.Context
import app.database2.CreditCardDatabase
import app.result.Result
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationManager
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
import integration2.IntegrationAuthenticationStatus
import integration2.IntegrationCreditCardInfo
import integration2.IntegrationEntity

class SetCreditCardUseCase(

    context: Context,

    private val integrationManager: IntegrationManager,

    private val integrationRepository: IntegrationEntityStore,

    private val integrationAuthenticationRepository: IntegrationStore,

) {

    private val creditCardDAO = CreditCardDatabase.getInstance(context)

    /**
     * Associa os cartões de crédito vinculados à conexão com os cartões existentes.
     * Também marca as autenticações de cartão de crédito para sincronização de transações.
     */
    suspend operator fun invoke(bank: IntegrationBank,
                                authenticationId: Int,
                                creditCards: List<IntegrationCreditCardInfo>,
    ): Result<*> {

        // Local records change only when fetchCreditCards succeeds. Otherwise its result is
        // returned as is.
        val response  = integrationManager.setCreditCardIntegration(authenticationId, creditCards)

        // Verificação prévia rápida para evitar execuções desnecessárias
        if (response !is Result.Success) return response

        for (item in creditCards) {

            var cardName = item.creditCardName

            // A null lanvatoCreditCardId is looked up as 0. The value from getStatus is both the
            // findById key and the linkId stored in the integration record.
            val status = creditCardDAO.getStatus(item.lanvatoCreditCardId ?: 0)

            val account = creditCardDAO.findById(status)

            // If no card matches, or its id is 0, nothing is updated and the provider's card name
            // is kept. A record is inserted in every case, so each item yields exactly one insert.
            if (account != null && account.id != 0) {

                account.ativo = 1

                creditCardDAO.update(account)

                cardName = account.nome

            }

            insertBankRecord(status, cardName, bank)

        }

        // Runs once after the loop and touches every CREDIT_CARD-mode authentication, not only
        // those for this bank or authenticationId.
        markCreditCardsForSync()

        return response

    }


    private fun insertBankRecord(linkId: Int, name: String?, bank: IntegrationBank) {

        // mode holds the enum ordinal, so reordering IntegrationMode changes what stored records
        // mean.
        val entity = IntegrationEntity(
            name = name,
            bank = bank.title,
            mode = IntegrationMode.CREDIT_CARD.ordinal,
            parentId = linkId
        )

        integrationRepository.insert(entity)

    }


    private fun markCreditCardsForSync() {

        // Filtra apenas as integrações de cartão de crédito e atualiza seu status para fila de sincronização de transações
        val creditCardIntegrations = integrationAuthenticationRepository.getByMode(IntegrationMode.CREDIT_CARD)

        for (item in creditCardIntegrations) {

            item.status = IntegrationAuthenticationStatus.SYNC_TRANSACTIONS

            item.banner = true

            integrationAuthenticationRepository.update(item)

        }

    }

}

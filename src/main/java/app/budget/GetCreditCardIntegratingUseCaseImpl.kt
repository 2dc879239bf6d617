/*
 * Assembles the credit cards still waiting to finish integration, from two sources queried at the
 * same time. Pending authentications in credit-card mode become cards to continue once their bank
 * is saved and their status is AVAILABLE. Stored credit-card integrations become "integrating"
 * cards unless a passed-in card already has the same name, in which case they are deleted instead.
 * The passed-in cards are used only for that name check and are not part of the result.
 */
package app.budget

import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import app.core.coroutines.CoroutineScopes
import app.repository2.BankingInstitutionRepository
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore as IntegrationRepository
import integration.query.IntegrationByModeQuery
import integration2.IntegrationAuthenticationStatus
import integration2.IntegrationEntity
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class GetCreditCardIntegratingUseCaseImpl(
    private val bankingInstitutionRepository: BankingInstitutionRepository,
    private val integrationRepository: IntegrationRepository,
    private val integrationAuthenticationRepository: IntegrationStore,
    private val contextProvider: CoroutineScopes = CoroutineScopes(),
) : CreditCardListProcessor {

    /**
     * coroutineScope waits for both children, and a failure in either cancels the other and
     * propagates.
     */
    override suspend fun processCreditCards(creditCards: List<CreditCardDTO>): List<CreditCardDTO> = coroutineScope {

        // Both async blocks start before either is awaited, so the two lookups run concurrently.
        val creditCardsInAuthentication = async { getWaitingAuthentication() }
        val creditCardsInIntegration = async { getWaitingIntegration(creditCards) }

        // Authentication-based cards come first in the result, followed by integrating ones.
        creditCardsInAuthentication.await()
            .plus(creditCardsInIntegration.await())
    }

    private suspend fun getWaitingAuthentication(): List<CreditCardDTO> {
        // saveIntegration runs for every authentication entry, including those later dropped for a
        // non-AVAILABLE status; a null return also drops the entry.
        return integrationAuthenticationRepository
            .getByMode(IntegrationMode.CREDIT_CARD)
            .mapNotNull { authenticationResult ->
                bankingInstitutionRepository.saveIntegration(authenticationResult.bank)?.let { bankingInstitution ->
                    if (authenticationResult.status == IntegrationAuthenticationStatus.AVAILABLE) {
                        CreditCardDTO.cardContinueIntegration(
                            authenticationResult,
                            bankingInstitution
                        )
                    } else {
                        null
                    }
                }
            }
    }

    private suspend fun getWaitingIntegration(list: List<CreditCardDTO>): List<CreditCardDTO> {
        // The query and any deletes run in the context returned by contextProvider.getScope().
        return withContext(contextProvider.getScope()) {

            return@withContext integrationRepository
                .query(IntegrationByModeQuery(IntegrationMode.CREDIT_CARD))
                .mapNotNull {
                    // Matching is by exact name against the cards passed in. A pending integration
                    // with a matching name is not listed; it is removed from the store and dropped
                    // from the result.
                    if (list.none { dto -> dto.name == it.name }) {
                        toIntegratingCard(it)
                    } else {
                        integrationRepository.delete(it)
                        null
                    }
                }
        }
    }

    private fun toIntegratingCard(integrationResult: IntegrationEntity): CreditCardDTO {
        // A null bank or name is turned into an empty string before the lookup and DTO creation.
        return IntegrationBank.findByTitle(integrationResult.bank.orEmpty()).let {
            CreditCardDTO.cardIntegrating(integrationResult.name.orEmpty(), it)
        }
    }
}

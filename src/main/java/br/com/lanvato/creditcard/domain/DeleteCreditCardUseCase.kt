/*
 * Deletes a credit card and everything stored under its id, first undoing its bank integration
 * when it has one. The invoke method loads the card and rejects a missing or unnamed one. A
 * non-integrated card goes straight to deleteCardData. An integrated card needs a connection and
 * is removed remotely through NubankService or the integration manager. Only after that succeeds
 * are the local rows cleared and the delete event sent.
 */
package br.com.lanvato.creditcard.domain

import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.CategoryDataSource
import app.data.dao.SummaryDataSource
import app.extensions.logEvent
import app.model.Wallet
import app.repository.CategoryDao
import app.result.Result
import banking.institution.CustomEvent
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.integration.nubank.data.NubankService
import domain.repository.IntegrationManager
import goals.usecase.SuspendLoader
import util.keys.ConnectionChecker

class DeleteCreditCardUseCase(
    private val connection: ConnectionChecker,
    private val creditCardDAO: AccountDataSource,
    private val cardExpenseDAO: BillDataAccess,
    private val faturaDAO: SummaryDataSource,
    private val despesaFixaCartaoDAO: CategoryDao,
    private val associatedCategoriesAutomaticCardDAO: CategoryDataSource,
    private val integrationManager: IntegrationManager,
    private val customEventService: SuspendLoader
) {
    /**
     * Wraps the raw card id passed to invoke.
     */
    class CardId(val id: Int)

    class UnknownErrorException : Exception()
    class NotConnectionException : Exception()
    /**
     * Carries a string resource id for the message, for example R.string.request_error_105 when
     * the bank authentication cannot be deleted.
     */
    class GenericErrorException(val errorResId: Int) : Exception()

    private fun deleteCardData(card: Wallet): Unit {
        cardExpenseDAO.getBillsFor(card).forEach { expense ->
            cardExpenseDAO.markBillRemovedWithMovements(expense)
        }
        for (invoice in faturaDAO.getByMonth(card.id)) {
            faturaDAO.remove(invoice)
        }
        for (fixed in despesaFixaCartaoDAO.findByCard(card.id)) {
            despesaFixaCartaoDAO.exists(fixed)
        }
        for (associated in associatedCategoriesAutomaticCardDAO.getByParent(card.id)) {
            associatedCategoriesAutomaticCardDAO.removeItem(associated)
        }
        /**
         * The card row is removed last, after the rows looked up through its id.
         */
        creditCardDAO.removeItem(card)
    }

    private suspend fun sendDeleteDisplayEvent() {
        logEvent("DELETE_DISPLAY_CARD_INTEGRATED")
        customEventService.load(CustomEvent.DELETE_DISPLAY_CARD_INTEGRATED)
    }

    @Throws(GenericErrorException::class, NotConnectionException::class, UnknownErrorException::class)
    suspend operator fun invoke(cardId: CardId) {
        val deletedCard = creditCardDAO.findById(cardId.id)
        // A missing card, or one whose name is null or empty, ends in UnknownErrorException before
        // any data is touched.
        if (deletedCard == null || deletedCard.nome.isNullOrEmpty()) throw UnknownErrorException()

        if (!deletedCard.isIntegrated) {
            deleteCardData(deletedCard)
        } else if (connection.isOffline()) {
            throw NotConnectionException()
        } else {
            val isNubankIntegrated =
                deletedCard.isIntegrated && deletedCard.integrationBank == IntegrationBank.NUBANK
            val bankId = deletedCard.idBandeira
            // A non-positive idBandeira also takes this branch, so a card with idBandeira 0 from
            // another bank still calls removeCardAwait with its idWeb.
            if (isNubankIntegrated || bankId <= 0) {
                try {
                    NubankService.removeCardAwait(deletedCard.idWeb)
                } catch (e: NubankService.IntegrationBadRequestException) {
                    // A bad-request error keeps its message resource; any other failure becomes
                    // UnknownErrorException. In both cases the local data stays in place.
                    throw GenericErrorException(e.error.messageResId)
                } catch (e: Exception) {
                    throw UnknownErrorException()
                }
            } else {
                // Only Result.Success lets deletion continue; any other result throws with
                // request_error_105.
                when (integrationManager.deleteAuthentication(bankId)) {
                    is Result.Success<*> -> Unit
                    else -> throw GenericErrorException(R.string.request_error_105)
                }
            }
            // Reached only when the remote removal returned without throwing.
            deleteCardData(deletedCard)
            // The display event is sent only for integrated cards, after their local data is gone.
            sendDeleteDisplayEvent()
        }
    }
}

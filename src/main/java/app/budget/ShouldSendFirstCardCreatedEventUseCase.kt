/*
 * Decides whether to send the first-card-created event by loading rows through the data source on
 * the context from getScope, answering true only when exactly one row comes back.
 */
package app.budget

import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import kotlinx.coroutines.withContext

internal class ShouldSendFirstCardCreatedEventUseCase(
    private val creditCardDao: AccountDataSource,
    private val coroutineDispatcher: CoroutineScopes = CoroutineScopes()
) {

    suspend fun shouldSendFirstCardCreatedEvent(): Boolean {
        val cards = fetchCards()
        // Zero rows, or two or more, give false.
        return cards.size == 1
    }

    private suspend fun fetchCards() = withContext(coroutineDispatcher.getScope()) {
        creditCardDao.getByName("SELECT * FROM CartaoCredito")
    }
}

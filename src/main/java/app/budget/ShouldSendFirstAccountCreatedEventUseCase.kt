/*
 * Reports whether the Capital table holds exactly two rows, reading them on the CoroutineScopes
 * context.
 */
package app.budget

import app.core.coroutines.CoroutineScopes
import app.data.dao.TransactionDataAccess
import kotlinx.coroutines.withContext

class ShouldSendFirstAccountCreatedEventUseCase (
    private val accountDAO: TransactionDataAccess,
    private val coroutineContext: CoroutineScopes = CoroutineScopes()
) {

    private suspend fun fetchAccounts () = withContext(coroutineContext.scope) {
        return@withContext accountDAO.findByName("""SELECT * FROM Capital""")
    }

    suspend fun invoke(): Boolean {
        // Only exactly two rows gives true, so zero, one or three rows all give false.
        return fetchAccounts().size == 2
    }

}

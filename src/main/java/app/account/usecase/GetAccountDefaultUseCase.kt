/*
 * Picks the default account on the provided coroutine scope. It returns the non-integrated account
 * whose id matches the stored preference, or otherwise the first non-integrated one.
 */
package app.account.usecase

import android.content.SharedPreferences
import app.core.coroutines.CoroutineScopes
import app.data.dao.TransactionDataAccess
import app.model.Account
import kotlinx.coroutines.withContext

class GetAccountDefaultUseCase(
    private val accountDAO: TransactionDataAccess,
    private val preferences: SharedPreferences,
    private val coroutineContextProvider: CoroutineScopes = CoroutineScopes()
) {

    suspend operator fun invoke(): Account {
        return withContext(coroutineContextProvider.scope) {
            val accounts = accountDAO.allTransactions.filter { !it.isIntegrated }
            // Id of the preferred account; 0 when none is set
            val capitalId = preferences.getInt("id_capital", 0)
            return@withContext if (capitalId > 0) {
                // An id that matches no account falls back to the first; first() throws
                // NoSuchElementException when the filtered list is empty.
                accounts.find { it.id == capitalId } ?: accounts.first()
            } else {
                accounts.first()
            }
        }
    }

    companion object

}

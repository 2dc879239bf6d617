/*
 * Saves one pairing on the default dispatcher by pointing the wallet at the chosen account and
 * writing it through the data source.
 */
package reassociate

import app.data.dao.AccountDataSource
import app.util2.DispatcherProvider
import kotlinx.coroutines.withContext

class ReassociateAccountUseCase(
        private val creditCardDAO: AccountDataSource,
        private val contextProvider: DispatcherProvider = DispatcherProvider()
) {
    suspend fun execute(item: ReassociateAccount) {
        withContext(contextProvider.getDefaultDispatcher()) {

            val newAccount = item.account
            val creditCard = item.creditCard

            // The Wallet is changed in place, so the caller's item also sees the new idCapital.
            creditCard.idCapital = newAccount.id
            creditCard.sincronizado = 0

            creditCardDAO.update(creditCard)
        }
    }
}

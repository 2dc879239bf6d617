/*
 * Lists the screen actions a converter presenter can trigger. Each call receives the full account
 * list plus a position or account, so the view can rebuild the next step from those arguments.
 */
package app.nubank.converter

import app.model.Account
import br.com.lanvato.integration.nubank.data.model.NubankAccount
import app.util2.PresenterView

interface AccountConverterView : PresenterView {
    fun showAccounts(accounts: List<NubankAccount>)
    fun showNextAccount(accounts: List<NubankAccount>, position: Int)
    fun showAccountDetails(accounts: List<NubankAccount>, account: NubankAccount)
    fun showLinkedAccount(account: Account)
    fun showAutomaticMode()
    fun showReservedAccount()
    fun showNoAssociatedAccount()
    /**
     * Takes a string resource id.
     */
    fun showMessage(message: Int)
}

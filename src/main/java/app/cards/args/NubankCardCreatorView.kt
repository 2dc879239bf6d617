/*
 * Callbacks the card-creator presenter uses to show account choices, errors given as string
 * resource ids, and the final confirmation.
 */
package app.cards.args

import app.model.Account
import app.util2.PresenterView

interface NubankCardCreatorView : PresenterView {
    fun showAccountSelection(selectedAccount: Account?)
    fun showSelectedAccount(selectedAccount: Account)
    fun showErrorMessage(stringResId: Int)
    fun confirmCardCreation(cardName: String, selectedAccount: Account)
    fun showNoAccounts()
    fun showDefaultAccount()
}

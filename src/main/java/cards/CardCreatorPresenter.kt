package cards

import app.model.Account

/**
 * What the card-creator screen asks of its presenter.
 */
interface CardCreatorPresenter {
    fun refreshAccount()
    fun refreshEmptyState()
    fun loadDefaultAccount()
    fun selectAccount(account: Account?)
    fun onCardNameChanged(name: String?)
    fun submitCard()
    fun detachView()
}

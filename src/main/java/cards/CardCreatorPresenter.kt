package cards

import app.cards.args.NubankCardCreatorView
import app.model.Account
import app.util2.BasePresenter

/**
 * What the card creator screen asks of its presenter: pick the account, take the name and submit.
 */
abstract class CardCreatorPresenter : BasePresenter<NubankCardCreatorView>() {
    abstract fun refreshAccount()
    abstract fun refreshEmptyState()
    abstract fun loadDefaultAccount()
    abstract fun selectAccount(account: Account?)
    abstract fun onCardNameChanged(name: String?)
    abstract fun submitCard()
}

/*
 * Drives a card-creation screen by keeping the chosen account and the typed card name, and
 * reporting each outcome to the attached view. loadDefaultAccount either picks a default account
 * for display or, for a matching user account, names the card and submits it at once. submitCard
 * validates the stored values and only then asks the view to confirm.
 */
package app.cards.args

import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.model.Account
import app.model.AccountType
import br.com.galdator.controller.R
import kotlinx.coroutines.launch

class NubankCardCreatorPresenter(
    private val accountDAO: TransactionDataAccess,
    private val creditCardDAO: AccountDataSource,
    private val userId: Int
) : BasePresenter<NubankCardCreatorView>() {

    /**
     * Null until loadDefaultAccount or selectAccount sets it, and submitCard stops with an error
     * while it is null.
     */
    private var selectedAccount: Account? = null
    private var cardName: String? = null

    override fun refreshAccount() {
        view?.showAccountSelection(selectedAccount)
    }

    override fun refreshEmptyState() {
        view?.showNoAccounts()
    }

    override fun loadDefaultAccount() {
        launch {
            val accounts = accountDAO.getAll()

            // Auto-submit happens only for a positive userId matched against an account's posicao,
            // with tipo equal to the PAYMENTS_ACCOUNT_AVAILABLE ordinal; otherwise the first
            // account is used.
            if (userId > 0) {
                val accountUser = accounts.firstOrNull { it.posicao == userId && it.tipo == AccountType.PAYMENTS_ACCOUNT_AVAILABLE.ordinal }

                if (accountUser != null) {
                    selectedAccount = accountUser
                    cardName = "Nucard"
                    submitCard()
                    return@launch
                }
            }

            // An empty account list leaves the selection null and shows the not-found error.
            selectedAccount = accounts.firstOrNull()
            selectedAccount
                ?.let {
                    view?.showSelectedAccount(it)
                    view?.showDefaultAccount()
                }
                ?: run { view?.showErrorMessage(R.string.conta_not_found) }
        }
    }

    /**
     * Passing null clears the selection without updating the view.
     */
    override fun selectAccount(account: Account?) {
        selectedAccount = account
        if (selectedAccount != null) {
            selectedAccount?.let { acc ->
                view?.showSelectedAccount(acc)
            }
        }
    }

    override fun onCardNameChanged(name: String?) {
        cardName = name
    }

    /**
     * Checks stop at the first failure, in this order: blank name, apostrophe in the name, an
     * existing card with that name, then a missing account.
     */
    override fun submitCard() {
        if (cardName.isNullOrBlank()) {
            view?.showErrorMessage(R.string.descricao_not_found)
            return
        }

        if (cardName?.contains("'") == true) {
            view?.showErrorMessage(R.string.erro_apostrofo)
            return
        }

        // The non-null assertion holds because the blank check above returns when cardName is
        // null.
        val card = creditCardDAO.findByName(cardName!!)
        if (card?.nome != null) {
            view?.showErrorMessage(R.string.cartao_com_mesmo_nome_ja_existe)
            return
        }

        if (selectedAccount == null) {
            view?.showErrorMessage(R.string.error_campo_conta_vazio)
            return
        }

        view?.confirmCardCreation(cardName!!, selectedAccount!!)
    }
}

/*
 * Steps a view through a list of wallet and account pairs, one at a time, and saves them all at
 * the end. start builds the list off the main thread, navigation moves currentItem by its index in
 * accounts, and moving past the last pair runs the use case on each one. All coroutines run in
 * this scope on the main dispatcher.
 */
package reassociate

import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.model.Account
import app.util2.DispatcherProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReassociateAccountPresenter(
        private val accountDAO: TransactionDataAccess,
        private val creditCardDAO: AccountDataSource,
        private val associatePaymentUseCase: ReassociateAccountUseCase,
        private val contextProvider: DispatcherProvider = DispatcherProvider()
) : ReassociatePresenter, CoroutineScope {

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the scope or its siblings;
     * detachView cancels only the children, so launching works again after a view is reattached.
     */
    private val scope: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext = scope + contextProvider.getMainDispatcher()

    private var accounts: MutableList<ReassociateAccount> = mutableListOf()
    /**
     * The current step; every navigation call finds its position by looking it up in accounts, so
     * it must be an element of that list.
     */
    private var currentItem: ReassociateAccount? = null

    private var view: ReassociateView? = null

    private fun showAccountItem(item: ReassociateAccount) {

        currentItem = item
        view?.showAccount(item.account)
        view?.showCreditCard(item.creditCard)
        // The position is shown one-based, so the third of five items gives updatePosition(3, 5).
        val position = accounts.indexOf(item)
        view?.updatePosition(position + 1, accounts.size)
    }

    override fun showCurrentAccount() {
        view?.showInitialAccount(currentItem?.account)
    }

    override fun showPreviousAccount() {
        val current = accounts.indexOf(currentItem)
        if (current == 0) {
            view?.showFirstAccount()
            return
        }
        val item = accounts.getOrNull(current - 1)
        item?.let { showAccountItem(it) }
    }

    override fun showNextAccount() {
        val current = accounts.indexOf(currentItem)
        // Next on the last item does not move; it saves all pairings instead.
        if (current == accounts.lastIndex) {
            reassociateAccounts()
            return
        }
        val item = accounts.getOrNull(current + 1)
        item?.let { showAccountItem(it) }
    }

    override fun changeAccount(account: Account) {
        // Only the current item's account is replaced; the other items keep theirs.
        val current = accounts.indexOf(currentItem)
        val item = accounts[current]
        item.account = account
        view?.showAccount(item.account)
    }

    override fun start(position: Int, creditCardIds: IntArray) {

        launch(contextProvider.getMainDispatcher()) {
            val account = withContext(contextProvider.getDefaultDispatcher()) {
                accountDAO.getByIndex(position)
            }

            // Every item starts with the same Account loaded from position, and ids for which
            // findById returns null are dropped by mapNotNull.
            val accounts = withContext(contextProvider.getDefaultDispatcher()) {
                creditCardIds.asList().mapNotNull { creditCardId ->
                    val creditCard = withContext(contextProvider.getDefaultDispatcher()) {
                        creditCardDAO.findById(creditCardId)
                    }

                    creditCard?.let {
                        ReassociateAccount(creditCard, account)
                    }
                }
            }

            // The shared list is replaced in place on the main dispatcher, after both loads have
            // finished.
            this@ReassociateAccountPresenter.accounts.clear()
            this@ReassociateAccountPresenter.accounts.addAll(accounts)
            showAccountItem(this@ReassociateAccountPresenter.accounts.first())
            view?.hideLoading()
        }
    }

    private fun reassociateAccounts() {
        launch(contextProvider.getMainDispatcher()) {
            view?.showLoading()
            // Items are saved one after another in list order, and success is shown only after
            // every execute has returned.
            accounts.forEach {
                associatePaymentUseCase.execute(it)
            }
            view?.showReassociationSuccess()
            view?.hideLoading()
            view?.showFirstAccount()
        }
    }

    override fun attachView(view: ReassociateView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        scope.cancelChildren()
    }
}

/*
 * Runs a flow that links a card wallet to an external bank integration. It fetches saved
 * authentications, picks one or stores the one given, settles which wallet and account the
 * integration targets, refreshes category associations against local balance records, and then
 * sends an integration body through NubankService. Mutable fields carry state between calls:
 * authentication, creditCard, selectedAccount, creditCardName and associations are filled by
 * earlier steps and all read by clearSession, so it sends null or empty values if those steps were
 * skipped. Service outcomes come back through three callbacks, each of which updates the view.
 */
package nubank.creditcard.integrator

import app.associate.AssociateCategoryDTO
import app.britezo.AssociateCategoriesUseCase
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.model.Account
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.result.Result
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode
import app.associate.IntegrationBadRequestBody
import br.com.lanvato.integration.nubank.data.NubankService
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import com.google.gson.Gson
import domain.repository.IntegrationEntityStore
import integration2.IntegrationEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nubank.NubankApiResponseError
import nubank.NubankAssociateCategory
import nubank.NubankIntegrationBody
import nubank.remote.NubankRepository
import util.keys.ConnectionChecker

class NubankCardIntegratorPresenter(
        private val cardId: Int,
        private val creditCardDAO: AccountDataSource,
        private val accountDAO: TransactionDataAccess,
        private val connection: ConnectionChecker,
        private val nubankRepository: NubankRepository,
        private val integrationRepository: IntegrationEntityStore,
        private val categoryDAO: AccountBalanceDao,
        private val getAssociatedCategoriesUseCase: AssociateCategoriesUseCase
) : LoginPresenter() {
    /**
     * Set to true after a successful authentication fetch and never cleared in this class, so
     * every later setRememberMe call is ignored.
     */
    private var busy = false
    private var authentication: NubankAuthentication? = null
    private var selectedAccount: Account? = null
    private var creditCard: Wallet? = null
    private var creditCardName: String? = null
    private var associations: List<AssociateCategoryDTO>? = null

    override fun saveAuthentication(auth: NubankAuthentication) {
        authentication = auth

        // If cardId resolves to a named wallet, the flow goes straight to selectCreditCard;
        // otherwise the view shows options only when getByVisibility(false) returns at least one
        // wallet.
        launch {
            val bankAccount = findCreditCard(cardId)
            if (bankAccount != null) {
                if (! bankAccount.nome.isNullOrEmpty()) {
                    // selectCreditCard returns Unit and starts its own coroutine, so this only
                    // ends the current coroutine early.
                    return@launch selectCreditCard(bankAccount)
                }
            }

            val cards = creditCardDAO.getByVisibility(false)

            if (cards.isNotEmpty()) {
                view?.onDestroy2()
                view?.showIntegrationOptions()
            }
            else {
                setLoading(false)
            }
        }
    }

    /**
     * Returns null both when no row exists and when the row's nome is null or empty, so callers
     * treat an unnamed wallet as missing.
     */
    private fun findCreditCard(cardId: Int): Wallet? =
        creditCardDAO.findById(cardId).let {
            if (it?.nome.isNullOrEmpty()) null else it
        }

    override fun onStart() {
        launch {
            view?.onCreate2()
            // Loads the associations in full account mode before any session step can read them.
            associations = getAssociatedCategoriesUseCase.execute(
                    AssociateCategoriesUseCase.AssociateMode.AccountMode(full = true)
            )

            associations?.run {
                if (isNotEmpty()) {
                    // Only a non-empty list in which every entry is associated moves on to
                    // clearSession after a 500 ms delay; a null result, an empty list or any
                    // unassociated entry goes to onStop.
                    if (none { it.isNotAssociated() }) {
                        delay(500)
                        clearSession()
                    }
                    else {
                        onStop()
                    }
                }
                else {
                    onStop()
                }
            } ?: onStop()
        }
    }

    override fun onStop() {
        view?.onDestroy2()
        view?.navigateToCategories(true)
    }

    /**
     * Replaces the stored associations and submits right away, so the new list is the one
     * clearSession sends.
     */
    override fun showAccountList(associations: List<AssociateCategoryDTO>) {
        this.associations = associations

        clearSession()
    }

    override fun selectCreditCard(creditCard: Wallet) {
        launch {
            // A wallet with idCapital of zero or below, or whose account has an empty name, is
            // ignored: no fields change and the view is not updated.
            if (creditCard.idCapital > 0) {
                val bankAccount = accountDAO.getByIndex(creditCard.idCapital)

                if ( ! bankAccount.nome.isNullOrEmpty()) {
                    this@NubankCardIntegratorPresenter.creditCard = creditCard
                    this@NubankCardIntegratorPresenter.selectedAccount = bankAccount

                    view?.onDestroy2()
                    view?.showCategoryOptions()
                }
            }
        }
    }

    override fun startAuthentication(
            creditCardName: String,
            account: Account
    ) {
        // No wallet is stored on this path, so clearSession falls back to creditCardName for the
        // card name and sends a null card id.
        this.creditCardName = creditCardName
        this.selectedAccount = account

        view?.onDestroy2()
        view?.showCategoryOptions()
    }

    override fun setLoading(loading: Boolean) {
        view?.onDestroy2()
        // Passes the stored authentication id, or null when none has been saved yet.
        view?.navigateToCreateCard(loading, authentication?.id)
    }

    override fun clearSession() {
        // A null list counts as empty, which passes the synchronization check and sends an
        // integration with no category mappings.
        val associations = associations ?: emptyList()

        associations.forEach { categoryAssociation ->
            categoryAssociation.run {
                val lanvatoCategoryIdWeb = lanvatoCategory?.idWeb ?: 0
                val lanvatoCategoryId = lanvatoCategory?.id ?: 0

                // Entries with local category id 0 are skipped. For example, id 7 with idWeb 0
                // reloads record 7 and passes it to updateAssociate, while id 7 with idWeb 15 is
                // reloaded only if it reports not being synchronized.
                if (lanvatoCategoryId != 0) {
                    if (lanvatoCategoryIdWeb == 0 || isNotSynchronized()) {
                        val categoryBalanceRef = categoryDAO.findByIdOrNull(lanvatoCategoryId)

                        categoryAssociation.updateAssociate(categoryBalanceRef)
                    }
                }
            }
        }

        // This check runs after the refresh above, so an entry that is still not synchronized
        // stops the request and nothing is sent.
        if (associations.any { it.isNotSynchronized() }) {
            view?.dismissDialog()
        }
        else {
            view?.showStartIntegrationDialog()

            val login = authentication?.login
            val walletName = creditCard?.nome ?: creditCardName.orEmpty()
            val walletIdWeb = creditCard?.idWeb
            val accountIdWeb = selectedAccount?.idWeb
            // Pairs that lack either id are dropped rather than sent as zeros.
            val associates = associations.mapNotNull { toCategoryMapping(it) }
            val integrationBody = NubankIntegrationBody(
                    login,
                    cardName = walletName,
                    cardId = walletIdWeb,
                    accountId = accountIdWeb,
                    associateCategories = associates
            )

            // An already synchronized card takes the other service call
            if ((creditCard?.idWeb ?: 0) > 0) {
                NubankService.cancelIntegration(
                        IntegrationMode.CREDIT_CARD,
                        integrationBody,
                        ::onIntegrationSuccess,
                        ::onError,
                        ::onBadRequest
                )
            }
            else {
                // A null wallet counts as idWeb 0, so the startAuthentication path always submits.
                NubankService.submitIntegration(
                        IntegrationMode.CREDIT_CARD,
                        integrationBody,
                        ::onIntegrationSuccess,
                        ::onError,
                        ::onBadRequest
                )
            }
        }
    }

    private fun onBadRequest(badRequest: IntegrationBadRequestBody) {
        view?.onDestroy2()
        // Shows the message resource that the bad-request body carries.
        view?.showProgress(badRequest.messageResId)
    }

    private fun onError() {
        view?.onDestroy2()
        view?.showProgress(R.string.error_na_requisicao)
    }

    private fun onIntegrationSuccess() {
        val creditCard = creditCard

        // Only a wallet with a positive idWeb is marked ativo = 1 and persisted. The integration
        // entity below is deleted either way, keyed by the wallet id or 0 and by the wallet name
        // or creditCardName.
        if (creditCard != null && creditCard.idWeb > 0) {
            creditCard.ativo = 1

            creditCardDAO.update(creditCard)
        }

        integrationRepository.delete(
                IntegrationEntity(
                        id = creditCard?.id ?: 0,
                        name = creditCard?.nome ?: creditCardName.orEmpty(),
                        mode = IntegrationMode.CREDIT_CARD.ordinal
                )
        )

        view?.onResume2()
        view?.finishLogin()
        view?.showRetry()
    }

    private fun toCategoryMapping(association: AssociateCategoryDTO): NubankAssociateCategory? {
        val integrateCategoryId = association.integrateCategory?.categoryIdWeb ?: 0
        val lanvatoCategoryId = association.integrateCategory?.categoryDefaultId ?: 0

        // For example, categoryIdWeb 12 and categoryDefaultId 3 give a mapping (12, 3); a missing
        // integrateCategory or either id at 0 gives null.
        return if (integrateCategoryId > 0 && lanvatoCategoryId > 0) {
            NubankAssociateCategory(integrateCategoryId, lanvatoCategoryId)
        }
        else {
            null
        }
    }

    override fun setRememberMe(selected: Boolean) {
        if ( ! busy) {
            // When offline, no request is made and the empty state is shown instead.
            if (connection.isOffline()) {
                view?.showEmptyState()
            }
            else {
                fetchCredentialsNubank(selected)
            }
        }
    }

    private fun fetchCredentialsNubank(selected: Boolean) {
        launch {
            view?.onCreate2()

            // Despite its name, retrofitError holds whichever Result the repository returned.
            when (val retrofitError = nubankRepository.getAuthentications()) {
                is Result.NetworkError -> {
                    view?.onDestroy2()
                    view?.showEmptyState()
                }

                is Result.UnhandledError -> {
                    view?.onDestroy2()

                    // If Gson throws, or if the parsed body has no error message, the generic
                    // request-error string is shown.
                    runCatching {
                        Gson().fromJson(
                                retrofitError.error,
                                NubankApiResponseError::class.java
                        )
                    }.onSuccess {
                        view?.showProgress(it?.error?.getMessageResId() ?: R.string.error_na_requisicao)
                    }.onFailure {
                        view?.showProgress(R.string.error_na_requisicao)
                    }
                }

                is Result.Success -> {
                    busy = true

                    // Keeps authentications that have no credit card and orders them by descending
                    // id.
                    val nonLinkedAccounts = retrofitError.data.let { unlinkedWallets ->
                        unlinkedWallets.filterNot { it.hasCreditCard }
                    }.run {
                        sortedByDescending { it.id }
                    }

                    // If any remaining authentication is still integrating, the flow stops here
                    // with a dedicated message.
                    if (nonLinkedAccounts.any { it.hasIntegrating }) {
                        view?.onDestroy2()
                        view?.showProgress(R.string.cartao_credito_integrando_erro)
                    }
                    else {
                        // Auto-selection needs the flag and exactly one candidate. For example,
                        // with two candidates the list is shown; with zero, the view gets
                        // onDestroy2 only and no navigation.
                        val rememberMe = selected && nonLinkedAccounts.size == 1

                        if (rememberMe) {
                            authentication = nonLinkedAccounts.first()

                            view?.onDestroy2()
                            view?.navigateToCreateCard(false, authentication?.id)
                        }
                        else {
                            view?.onDestroy2()

                            if (nonLinkedAccounts.isNotEmpty()) {
                                view?.navigateToAuthentications(nonLinkedAccounts)
                            }
                        }
                    }
                }

                else -> {
                    // Any other Result variant is reported with the generic request-error message.
                    view?.onDestroy2()
                    view?.showProgress(R.string.error_na_requisicao)
                }
            }
        }
    }
}

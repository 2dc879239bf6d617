/*
 * Drives a bank account integration flow for a view. start fetches stored authentications, and one
 * is chosen, automatically when exactly one qualifies and autoLogin is set. selectAuthentication
 * then loads that login's accounts, and integrate sends the login, period, accounts and category
 * associations in one request. Data gathered across these calls lives in mutable fields, so
 * setPeriod, setAccounts and setAssociateCategories, plus a successful selectAuthentication,
 * should run before integrate for the request to be complete. Remote calls run in coroutines
 * started with launch, and unhandled failures share one path that maps a JSON error body to a
 * string resource.
 */
package nubank.integrator

import app.associate.AssociateCategoryDTO
import app.britezo.AssociateCategoriesUseCase
import app.data.dao.TransactionDataAccess
import app.model.Account
import app.model.AccountType
import app.repository.AccountBalanceDao
import app.repository2.BankingInstitutionRepository
import app.result.Result
import app.state.ColorPalette
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.nubank.data.model.NubankAccount
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import com.google.gson.Gson
import domain.repository.IntegrationEntityStore
import integration2.IntegrationEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nubank.NubankAccountBody
import nubank.NubankApiResponseError
import nubank.NubankAssociateCategory
import nubank.NubankRequestBody
import nubank.remote.NubankRepository
import period.ImportPeriod
import util.keys.ConnectionChecker

class NubankAccountIntegratorPresenter(
    private val accountDAO: TransactionDataAccess,
    private val categoryDAO: AccountBalanceDao,
    private val connection: ConnectionChecker,
    private val getAssociatedCategoriesUseCase: AssociateCategoriesUseCase,
    private val nubankRepository: NubankRepository,
    private val integrationRepository: IntegrationEntityStore,
    private val bankingInstitutionRepository: BankingInstitutionRepository
) : NubankPresenter() {

    /**
     * Set by selectAuthentication and sent unchanged in the integration request; null until an
     * authentication is selected.
     */
    private var login: String? = null
    /**
     * Number of months to import, as mapped by setPeriod; stays 0 if setPeriod is never called.
     */
    private var period = 0
    /**
     * Filled through setAccounts, either by the view or by handleAccounts; integrate treats null
     * as an empty account list.
     */
    private var accounts: List<NubankAccount>? = null
    /**
     * Associations set from outside or reloaded by retry; integrate treats null as empty.
     */
    private var categories: List<AssociateCategoryDTO>? = null
    /**
     * Nothing in this class resets it to false.
     */
    private var fetching: Boolean = false

    /**
     * The when is exhaustive, so adding an ImportPeriod constant forces a new month count here.
     */
    override fun setPeriod(period: ImportPeriod) {
        this.period = when (period) {
            ImportPeriod.PRESENT -> 1
            ImportPeriod.LAST_THREE_MONTH -> 3
        }
    }

    /**
     * Refreshes associations from local storage first, ends the flow if any is still
     * unsynchronized, and otherwise builds and sends the request.
     */
    override fun integrate() {
        val categories = this.categories ?: emptyList()

        val nubankCategories = categories
            .onEach {
                // Reload when the local id is set and the web id is missing or the association is
                // flagged. For example, id 5 with idWeb 0 is reloaded, while id 0 is skipped.
                val lanvatoCategory = it.lanvatoCategory
                val categoryIdWeb = lanvatoCategory?.idWeb ?: 0
                val categoryId = lanvatoCategory?.id ?: 0
                if (categoryId != 0 &&
                    (categoryIdWeb == 0 || it.isNotSynchronized())
                ) {
                    val category = categoryDAO.findByIdOrNull(categoryId)
                    it.updateAssociate(category)
                }
            }
            .any(AssociateCategoryDTO::isNotSynchronized)

        // Any association still unsynchronized after the reload ends the flow without a request.
        if (nubankCategories) {
            view?.finishFlow()
            return
        }

        // Associations lacking either web id are dropped by toCategoryDto.
        val associateCategories = categories.mapNotNull(::toCategoryDto)
        // toAccountDto changes each stored account in place before wrapping it.
        val nubankAccounts = accounts?.map { toAccountDto(it) } ?: emptyList()
        val data = NubankRequestBody(
            login = login,
            period = period,
            accounts = nubankAccounts,
            associateCategories = associateCategories
        )
        launch {
            view?.showLoading()
            val response = nubankRepository.startIntegration(data)

            if (response is Result.Success) {
                // getStatus's result is used both as the index of the local account to reactivate
                // and as the id of the integration entity to delete. A status of 0 skips
                // reactivation but still deletes with id 0.
                nubankAccounts.forEach { nubankAccount ->
                    val accountId = nubankAccount.accountId ?: 0
                    val status = accountDAO.getStatus(accountId)
                    if (status > 0) {
                        val integratedAccount = accountDAO.getByIndex(status)
                        integratedAccount.ativo = 1
                        accountDAO.update(integratedAccount)
                    }
                    integrationRepository.delete(
                        IntegrationEntity(
                            id = status,
                            name = nubankAccount.name.orEmpty(),
                            mode = IntegrationMode.ACCOUNT.ordinal
                        )
                    )
                }
                view?.onAuthenticationSuccess()
                view?.hideLoading()
                view?.showConnectionError()
                view?.startIntegration()
                return@launch
            }

            // NetworkError shows the no-internet message, UnhandledError is parsed by
            // handleFailure, and any other result gets the generic request error.
            if (response is Result.NetworkError) {
                showErrorMessage(R.string.sem_internet)
                return@launch
            }
            if (response is Result.UnhandledError) {
                handleFailure(response)
                return@launch
            }
            showErrorMessage(R.string.error_na_requisicao)
        }
    }

    /**
     * An empty success list falls through to the generic request error rather than reaching
     * handleAccounts.
     */
    override fun selectAuthentication(login: String, refreshing: Boolean) {
        // Kept so integrate can send it as the request token.
        this.login = login
        launch {
            view?.showLoading()

            val getAccounts = nubankRepository.getAccounts(login)
            val nubankAccounts = (getAccounts as? Result.Success)?.data ?: emptyList()

            if (getAccounts is Result.Success && nubankAccounts.any()) {
                handleAccounts(getAccounts, refreshing)
                return@launch
            }
            if (getAccounts is Result.NetworkError) {
                showErrorMessage(R.string.sem_internet)
                return@launch
            }
            if (getAccounts is Result.UnhandledError) {
                handleFailure(getAccounts)
                return@launch
            }
            showErrorMessage(R.string.error_na_requisicao)
        }
    }

    override fun start(autoLogin: Boolean) {
        // Set to true in handleAuthentications, so once authentications have been handled, later
        // start calls return immediately.
        if (fetching) {
            return
        }
        if (connection.isOffline()) {
            return showOfflineError()
        }
        fetchCredentialsNubank(autoLogin)
    }

    /**
     * Takes the remote name when updateName is set; otherwise a fixed name is chosen by account
     * type. The colour index is always 2.
     */
    private fun buildAccount(nubankAccount: NubankAccount, updateName: Boolean): Account {
        val accountType = nubankAccount.accountType
        val accountName = when {
            updateName -> nubankAccount.name
            accountType == AccountType.PAYMENTS_ACCOUNT_RESERVED -> "Nuconta Guardado"
            else -> "Nuconta Débito"
        }
        return Account(accountName, true).apply {
            cor = 2
        }
    }

    /**
     * Attaches the bank logo, then splits local accounts by integration state. With exactly one
     * non-integrated local account, the accounts are stored directly; otherwise the view is asked
     * to choose.
     */
    private suspend fun handleAccounts(
        success: Result.Success<List<NubankAccount>>,
        refreshing: Boolean
    ) {
        val accounts = success.data

        // When no institution is found, every logo URL is set to null.
        val bank = bankingInstitutionRepository.findByCode("Nubank")
        accounts.forEach {
            it.logoUrl = bank?.logoUrl
        }

        val accountTransactions = accountDAO.getAllTransactions()
        val nubankAccounts: List<Account> = accountTransactions.filter { account ->
            !account.isIntegrated()
        }
        val integratedAccounts: List<Account> = accountTransactions.filter { account ->
            account.isIntegrated()
        }

        // With no integrated account and one non-integrated, fixed names are used. With at least
        // one integrated, the next branch keeps the remote names.
        if (integratedAccounts.none() && nubankAccounts.size == 1) {
            accounts.forEach {
                it.account = buildAccount(it, false)
            }
            setAccounts(accounts)
            view?.hideLoading()
            view?.setRefreshing(refreshing)
            return
        }

        if (integratedAccounts.any() && nubankAccounts.size == 1) {
            accounts.forEach {
                it.account = buildAccount(it, true)
            }
            setAccounts(accounts)
            view?.hideLoading()
            view?.setRefreshing(refreshing)
            return
        }

        // Zero, or two or more, non-integrated local accounts lead here. setAccounts is not
        // called, so the selection has to come back from the view.
        view?.hideLoading()
        view?.showAccountList(accounts)
    }

    private fun handleAuthentications(
        autoLogin: Boolean,
        authentications: Result.Success<List<NubankAuthentication>>
    ) {
        // Set before any check, so even the error and empty paths block later start
        // calls.
        fetching = true
        view?.hideLoading()

        // Authentications without an account, highest id first
        val filter = authentications.data
            .filter { it.hasAccount.not() }
            .sortedWith(NubankAuthenticationComparator())

        // An authentication still integrating blocks the flow with an error step and no list.
        val hasIntegrating = filter.any { it.hasIntegrating }
        if (hasIntegrating) {
            view?.showStep(R.string.cartao_credito_integrando_erro)
            return
        }

        // With autoLogin false, a single candidate is listed instead of selected. The refreshing
        // flag is passed as true here.
        if (filter.size == 1 && autoLogin) {
            val nubankAuthentication = filter.firstOrNull()
            selectAuthentication(nubankAuthentication?.login.orEmpty(), true)
            return
        }

        // An empty list shows nothing further, since loading was already hidden above.
        if (filter.isNotEmpty()) {
            view?.showAuthentications(filter)
        }
    }

    private fun showErrorMessage(res: Int) {
        view?.hideLoading()
        view?.showStep(res)
    }

    /**
     * Shows no message resource; it only hides loading and advances the view.
     */
    private fun showOfflineError() {
        view?.hideLoading()
        view?.showNextStep()
    }

    /**
     * A parse exception, a null parse result or a missing message resource all fall back to
     * error_na_requisicao. Exactly one showStep runs before loading is hidden.
     */
    private fun handleFailure(failure: Result.UnhandledError) {
        val runCatching = runCatching {
            Gson().fromJson(
                failure.error, NubankApiResponseError::class.java
            )
        }
        if (runCatching.isSuccess) {
            val errorResponse = runCatching.getOrNull()
            val errorResId = errorResponse?.error?.getMessageResId()
            val errorResourceId = errorResId ?: R.string.error_na_requisicao
            view?.showStep(errorResourceId)
        }
        if (runCatching.isFailure) {
            view?.showStep(R.string.error_na_requisicao)
        }
        view?.hideLoading()
    }

    /**
     * Overwrites the remote account's name, id, colour and dashboard flag with values from its
     * attached local account. Without one, these become null, and the colour is the one for index
     * 0. The object is changed in place, so the accounts field sees these values too.
     */
    private fun toAccountDto(nubankAccount: NubankAccount): NubankAccountBody {
        return NubankAccountBody(nubankAccount.apply {
            this.name = account?.nome
            this.accountId = account?.idWeb
            this.accountColor = ColorPalette.colorForIndex(account?.cor ?: 0)
            this.includeInDashboard = account?.isNotSynced
        })
    }

    /**
     * Both ids must be positive. For example, 12 and 3 yield an association, while 12 and 0 yield
     * null.
     */
    private fun toCategoryDto(associateCategoryDTO: AssociateCategoryDTO): NubankAssociateCategory? {
        val categoryIdWeb = associateCategoryDTO.integrateCategory?.categoryIdWeb ?: 0
        val categoryDefaultId = associateCategoryDTO.integrateCategory?.categoryDefaultId ?: 0
        return if (categoryIdWeb > 0 && categoryDefaultId > 0) {
            NubankAssociateCategory(categoryIdWeb, categoryDefaultId)
        } else {
            null
        }
    }

    /**
     * A network error here shows the offline step rather than the no-internet message used by the
     * other requests.
     */
    private fun fetchCredentialsNubank(autoLogin: Boolean) {
        launch {
            view?.showLoading()
            when (val authentications = nubankRepository.getAuthentications()) {
                is Result.Success -> handleAuthentications(autoLogin, authentications)
                is Result.NetworkError -> showOfflineError()
                is Result.UnhandledError -> handleFailure(authentications)
                else -> showErrorMessage(R.string.error_na_requisicao)
            }
        }
    }

    override fun setAssociateCategories(categories: List<AssociateCategoryDTO>) {
        this.categories = categories
    }

    /**
     * Replaces categories with a fresh card-mode load. An empty result gives a card error. If
     * every association is associated, integrate runs again after 500 ms; otherwise a card error
     * is shown.
     */
    override fun retry() {
        launch {
            view?.showLoading()

            val fromCardMode = AssociateCategoriesUseCase.AssociateMode.CardMode(true)
            val useCase: List<AssociateCategoryDTO> = getAssociatedCategoriesUseCase.execute(fromCardMode)
            categories = useCase
            val isNotCategories = categories.isNullOrEmpty()
            if (isNotCategories) {
                view?.hideLoading()
                view?.showCardError()
                return@launch
            }

            // Cannot be null here, because null or empty lists returned above.
            val nonAssociated = categories?.none(AssociateCategoryDTO::isNotAssociated)
            if (nonAssociated == true) {
                delay(500L)
                integrate()
                return@launch
            }

            view?.hideLoading()
            view?.showCardError()
        }
    }

    override fun setAccounts(accounts: List<NubankAccount>) {
        this.accounts = accounts
    }
}

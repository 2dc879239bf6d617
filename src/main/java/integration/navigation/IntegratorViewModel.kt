/*
 * Drives the bank integration screen: fetchAuthentications works out which stored authentication
 * applies and emits a one-shot event that picks the started, connected or pending flow, while
 * associateAutomatic and startIntegration send the selected integrator objects as accounts or
 * credit cards through use cases. Progress lives in a mutable IntegratorViewState published
 * through state, and outcomes or error message resources go out through the single-event stream.
 * startIntegration reads the values given to setAuthentication and setIntegratorObjects, falling
 * back to id 0 and an empty list when they were never set.
 */
package integration.navigation

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.britezo.GetAssociatedCategoriesUseCase
import app.britezo.GetAuthenticationsUseCase
import app.britezo.SetAccountUseCase
import app.britezo.SetAssociatedCategoriesUseCase
import app.britezo.SetCreditCardUseCase
import app.data.dao.TransactionDataAccess
import app.database.BankingInstitutionDao
import app.database.BankingInstitutionDbHelper
import app.database2.CapitalSqliteRepository
import app.integration.IntegrationConfig
import app.model.AccountType
import app.result.Result
import app.result.dataOrNull
import app.state.SingleLiveEvent
import accounttype.getAccountTypeName
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem
import com.google.gson.Gson
import domain.repository.IntegrationStore
import integration2.IntegrationAccountInfo
import integration2.IntegrationAuthenticationStatus
import integration2.IntegrationCreditCardInfo
import kotlinx.coroutines.launch
import nubank.NubankApiResponseError

class IntegratorViewModel(
	application: Application,
	private val integrationMode: IntegrationMode,
	private val integrationBank: IntegrationBank,
	private val authenticationRepository: IntegrationStore,
	private val getAuthenticationsUseCase: GetAuthenticationsUseCase,
	private val setCreditCardUseCase: SetCreditCardUseCase,
	private val setAccountUseCase: SetAccountUseCase,
	private val getAssociatedCategoriesUseCase: GetAssociatedCategoriesUseCase,
	private val setAssociatedCategoriesUseCase: SetAssociatedCategoriesUseCase
) : AndroidViewModel(application) {
	private val accountDao: TransactionDataAccess =
		CapitalSqliteRepository.getInstance(application)
	private val categoryRepository: BankingInstitutionDao =
		BankingInstitutionDbHelper.getInstance(application)
	
	/**
	 * updateState changes the current state object in place and then reassigns it, so observers
	 * are notified again with the same instance.
	 */
	private val stateLiveData = MutableLiveData<IntegratorViewState>()
	private val eventLiveData = SingleLiveEvent<IntegrationState>()
	/**
	 * Cached selection: while it holds a value, fetchAuthentications does nothing unless a
	 * different nonzero id is requested.
	 */
	private var authentication: IntegratorAuthentication? = null
	private var integratorObjects: List<IntegratorObjectItem> = emptyList()
	
	val state: LiveData<IntegratorViewState>
		get() = stateLiveData
	
	val events: SingleLiveEvent<IntegrationState>
		get() = eventLiveData
	
	fun setAuthentication(integratorAuthentication: IntegratorAuthentication) {
		this.authentication = integratorAuthentication
	}
	
	fun setIntegratorObjects(integratorObjects: List<IntegratorObjectItem>) {
		this.integratorObjects = integratorObjects
	}
	
	/**
	 * Example: with a cached authentication of id 5, calls with 5 or 0 do nothing, while a call
	 * with 7 starts the lookup again. An id of 0 means the first AVAILABLE stored authentication
	 * for this mode and bank is used.
	 */
	fun fetchAuthentications(authenticationId: Int, openMonth: Long) {
		val hasSelectedAuthentication = authentication
		if (hasSelectedAuthentication == null ||
			(hasSelectedAuthentication.authenticationId != authenticationId &&
				authenticationId != 0)
		) {
		
			viewModelScope.launch {
				val authentications = getAuthenticationsUseCase(integrationMode, integrationBank).dataOrNull()
				
				if (authentications.isNullOrEmpty()) {
					// iniciar fluxo de autenticação
					eventLiveData.value = IntegrationState.Started(
						integrationMode,
						integrationBank,
						openMonth
					)
					return@launch
				}
				
				val realAuthenticationId: Int = if (authenticationId == 0) {
					// With no matching stored authentication the id stays 0, so the find below
					// reaches Pending unless a fetched authentication itself has id 0.
					authenticationRepository.getByMode(integrationMode).find {
						it.bank == integrationBank && it.status == IntegrationAuthenticationStatus.AVAILABLE
					}?.authenticationId ?: 0
				} else {
					authenticationId
				}
				
				authentications.find {
					it.authenticationId == realAuthenticationId
				}?.let {
					authentication = it
					eventLiveData.value = IntegrationState.Connected(
						it,
						integrationMode,
						integrationBank,
						openMonth
					)
					return@launch
				}
				
				// Autenticação não vinculada
				eventLiveData.value = IntegrationState.Pending(
					integrationMode,
					integrationBank,
					openMonth
				)
			}
		}
	}
	
	/**
	 * Before the first update there is no value, so a fresh default state is used.
	 */
	private fun getCurrentState(): IntegratorViewState = (stateLiveData.value ?: IntegratorViewState())
	
	/**
	 * Assigning value has to happen on the main thread; every caller runs inside viewModelScope,
	 * which dispatches on the main thread.
	 */
	private fun updateState(block: (IntegratorViewState) -> Unit) {
		val state = getCurrentState()
		block(state)
		stateLiveData.value = state
	}
	
	
	private fun showMessage(@StringRes messageStringRes: Int) {
		eventLiveData.value = IntegrationState.ErrorCode(messageStringRes)
	}
	
	/**
	 * Turns a non-success result into an error message event: network errors get the no-connection
	 * text, unhandled errors are parsed as a JSON error body whose own message resource wins when
	 * present, and any other case gets the default error.
	 */
	private fun handleResult(result: Result<*>) {
		when (result) {
			is Result.NetworkError -> {
				showMessage(R.string.sem_conexao_message)
			}
			is Result.UnhandledError -> {
				
				// If parsing throws, or the body carries no error, the generic request-error
				// message is shown.
				runCatching {
					Gson().fromJson(result.error, NubankApiResponseError::class.java)
				}.run {
					
					if (isSuccess) {
						showMessage(getOrNull()?.error?.getMessageResId() ?: R.string.error_na_requisicao)
					} else {
						showMessage(R.string.error_na_requisicao)
					}
				}
			}
			else -> {
				showMessage(R.string.erro_default)
			}
		}
	}
	
	/**
	 * Loads associated categories. If any is not synchronized, the Idle event hands off to the
	 * manual category matching flow; otherwise the categories are saved and startIntegration runs,
	 * which turns progress on again in its own coroutine.
	 */
	fun associateAutomatic() {
		viewModelScope.launch {
			updateState {
				it.isEnabledProgress = true
			}
			when (val result = getAssociatedCategoriesUseCase.execute(true)) {
				is Result.Success -> {
					result.data.run {
						if(any { it.isNotSynchronized() }) {
							// Precisa fazer o fluxo padrão de match de categorias
							eventLiveData.value = IntegrationState.Idle
						} else {
							// Progress is switched off only on failure here; on success it stays
							// on while startIntegration continues.
							setAssociatedCategoriesUseCase(this).also { result2 ->
								
								when (result2) {
									is Result.Success -> {
										startIntegration()
									}
									
									else -> handleResult(result2).also {
										updateState {
											it.isEnabledProgress = false
										}
									}
								}
							}
						}
					}
				}
				else -> {
					handleResult(result)
					updateState {
						it.isEnabledProgress = false
					}
				}
			}
		}
	}
	
	/**
	 * Any mode other than ACCOUNT goes to the credit card path.
	 */
	fun startIntegration() {
		if (integrationMode == IntegrationMode.ACCOUNT) {
			startAccountIntegration()
		} else {
			startCreditCardIntegration()
		}
	}
	
	private fun startAccountIntegration() = viewModelScope.launch {
		updateState {
			it.isEnabledProgress = true
		}
		
		// This local name shadows the constructor's bank: it holds the stored banking institution
		// found by title, so the constructor value is reached through this@IntegratorViewModel.
		val integrationBank = categoryRepository.findById(integrationBank.title)
		// Integrated records whose observacao equals the institution's idWeb count as accounts
		// already linked to this bank; a null lookup leaves this list empty.
		val currentAccounts = accountDao.allTransactions.filter {
			it.isIntegrated && it.observacao != null && it.observacao == integrationBank?.idWeb
		}
		
		val authenticationId = authentication?.authenticationId ?: 0
		val authenticationUserName = authentication?.userName ?: ""
		
		val accounts = integratorObjects.size.let { numberOfAccounts ->
			integratorObjects.map {
				IntegrationAccountInfo(it).also { integrationAccountInfo ->
					if (IntegrationConfig.isAccountNameSuggestionEnabled) {
						val accountTypeString = (getApplication<Application>()).getString(
							AccountType.fromIndex(it.integratorAccountType).getAccountTypeName()
						)
						
						// Example: for bank title "Bank" and type text "Type", a single account
						// with no linked ones becomes "Bank Type"; in every other case the user
						// name is appended, as in "Bank Type - name", or "Bank Type - " when no
						// authentication is set.
						integrationAccountInfo.name = if (currentAccounts.isEmpty() && numberOfAccounts == 1) {
							this@IntegratorViewModel.integrationBank.title + " " + accountTypeString
						} else {
							this@IntegratorViewModel.integrationBank.title + " " + accountTypeString + " - " + authenticationUserName
						}
					}
				}
			}
		}
		
		setAccountUseCase.invoke(
			this@IntegratorViewModel.integrationBank,
			authenticationId,
			accounts
		).also { result ->
			if (result is Result.Success) {
				eventLiveData.value =
					IntegrationState.Failed(this@IntegratorViewModel.integrationBank, integrationMode)
				
			} else {
				// On any non-success result the error is reported and progress is cleared.
				handleResult(result)
				updateState {
					it.isEnabledProgress = false
				}
			}
		}
	}
	
	/**
	 * Follows the account flow, but skips name suggestion and the lookup of linked records; each
	 * integrator object maps directly to one credit card info.
	 */
	private fun startCreditCardIntegration() = viewModelScope.launch {
		updateState {
			it.isEnabledProgress = true
		}
		
		val authenticationId = authentication?.authenticationId ?: 0
		
		val creditCards = integratorObjects.map {
			IntegrationCreditCardInfo(it)
		}
		
		setCreditCardUseCase.invoke(
			this@IntegratorViewModel.integrationBank,
			authenticationId,
			creditCards
		).also { result ->
			if (result is Result.Success) {
				eventLiveData.value =
					IntegrationState.Failed(this@IntegratorViewModel.integrationBank, integrationMode)
			} else {
				handleResult(result)
				updateState {
					it.isEnabledProgress = false
				}
			}
		}
	}
	
}

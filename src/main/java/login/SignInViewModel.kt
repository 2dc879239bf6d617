/*
 * Drives a sign-in form. signIn shows loading, reads the user status, and calls decryptData with
 * the entered credentials. On success it records two analytics events, reads the status again and
 * passes it to onStateChanged, then picks a navigation event. On failure it clears loading and
 * turns the throwable into UI events. Screen flags live in a SignInViewState that updateViewState
 * edits in place and reposts, while one-off actions go through events.
 */
package login

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.events.auth.LoginEvent
import analytics.events.auth.LoginNewAuthEvent
import app.auth2.BadRequestException
import app.auth2.HttpBadRequestException
import app.core.coroutines.CoroutineScopes
import app.model.ProviderType
import app.net.api.DataDecryptor
import app.net.api.SyncTask
import app.state.SingleLiveEvent
import auth2.UserLoginAuth
import callbacks.ChangeListener
import sources.SyncStatusSource
import app.tracking.AnalyticsTrack
import error.ApiError
import java.net.HttpURLConnection
import kotlinx.coroutines.launch
import login.state.LoginState
import mapping2.EntityMapper
import resources.StringResources

class SignInViewModel(
    private val loginEmailAndPasswordUseCase: DataDecryptor,
    private val signOutUserUseCase: SyncTask,
    private val updateLoginPreferencesUseCase: ChangeListener,
    private val getUserInfoUseCase: SyncStatusSource,
    private val errorFactory: EntityMapper,
    private val analyticsTrack: AnalyticsTrack,
    private val contextProvider: CoroutineScopes = CoroutineScopes(),
) : ViewModel() {

    /**
     * Read-only view of mutableState; both are assigned in init.
     */
    val state: LiveData<SignInViewState>
    private val mutableState: MutableLiveData<SignInViewState>

    val emailField = ObservableField<String>()
    val passwordField = ObservableField<String>()
    /**
     * One-off UI actions, all posted through emitEvent.
     */
    val events = SingleLiveEvent<UiEvent>()

    /**
     * Nothing in this class sets it. It is read only after a successful login, to choose between
     * resetting the form and comparing user ids.
     */
    var isSigningIn = false

    init {
        mutableState = MutableLiveData<SignInViewState>()
        state = mutableState
    }

    fun showLogin() {
        updateViewState() {
            showLogin = true
            showMaxTriesWarning = false
        }
    }

    fun signIn() {
        updateViewState() {
            showLoading = true
        }

        // Runs in viewModelScope, with contextProvider.job added to the coroutine context.
        viewModelScope.launch(contextProvider.job) {
            // Read before the login call so the uid check below compares the account before and
            // after signing in.
            val oldUser = getUserInfoUseCase.fetchStatus(false)

            // Only decryptData is wrapped, so exceptions thrown inside onSuccess are not routed to
            // onFailure.
            runCatching {
                loginEmailAndPasswordUseCase.decryptData(buildLoginRequest())
            }.onSuccess {
                val trackProviderType = ProviderType.FORM
                analyticsTrack.track(LoginEvent(trackProviderType))
                analyticsTrack.track(LoginNewAuthEvent(trackProviderType))

                // false refreshes the profile from the server (true would read only the local copy,
                // which holds no more than the new tokens), as the provider and sign-up flows read it.
                val newUser = getUserInfoUseCase.fetchStatus(false)
                updateLoginPreferencesUseCase.onStateChanged(newUser, false)

                // With isSigningIn false the form is always reset. With it true, old uid "a" and
                // new uid "b" trigger performSync and then a reset, while matching uids navigate
                // back.
                if (!isSigningIn) {
                    emitLoginFormReset()
                } else {
                    if (oldUser.uid != newUser.uid) {
                        signOutUserUseCase.performSync()
                        emitLoginFormReset()
                    } else {
                        emitEvent(UiEvent.Navigate(Destination.Back))
                    }
                }
            }.onFailure { throwable ->
                updateViewState { showLoading = false }
                // Branches are tried in order, so a throwable matching both exception types takes
                // the first.
                when (throwable) {
                    is BadRequestException -> {
                        onHttpError(throwable)
                    }
                    is HttpBadRequestException -> {
                        // The cast requires response to be an ApiError; any other type throws
                        // ClassCastException here.
                        onLoginErrorResponse(throwable.response as ApiError)
                    }
                    else -> {
                        emitEvent(UiEvent.ShowMessageRes(StringResources.defaultErrorMessage))
                    }
                }
            }
        }
    }

    /**
     * A null or blank email or password returns silently, with no event. For example, an email of
     * "  " does nothing.
     */
    fun signInIfFormValid() {
        val email = emailField.get() ?: return
        if (email.isBlank()) {
            return
        }

        val password = passwordField.get() ?: return
        if (password.isBlank()) {
            return
        }

        signIn()
    }

    private fun onLoginErrorResponse(error: ApiError) {
        val loginState = errorFactory.map(error)

        when (loginState) {
            is LoginState.DataResult -> {
                val title = loginState.title
                // Uses the first data entry's "message" value, falling back to "" when data is
                // null or empty or the key is absent.
                val data = loginState.data?.getOrNull(0)
                val message = data?.getOrElse("message") { "" }?.toString() ?: ""
                showError(title, message)
            }
            is LoginState.LoginAttemptError -> {
                val title = loginState.title
                val details = loginState.details

                // Only exactly one remaining attempt hides the form and shows the warning. With
                // two, the plain error path runs. The dialog event is posted inside the block,
                // before the state is posted.
                if (loginState.remainingAttempts == 1) {
                    updateViewState {
                        showMaxTriesWarning = true
                        showLogin = false
                        emitEvent(UiEvent.ShowDialog(title, details))
                    }
                } else {
                    showError(title, details)
                }
            }
            is LoginState.LoginWarning -> {
                updateViewState {
                    showLogin = true
                    showMaxTriesWarning = false
                }
                // The remaining attempt count is passed as a Long.
                emitEvent(UiEvent.ShowSnackbar(loginState.title, loginState.remainingAttempts.toLong()))
            }
            is LoginState.TitledError -> {
                showError(loginState.title, "")
            }
            is LoginState.UnhandledError -> {
                showError(loginState.title, "")
            }
        }
    }

    /**
     * The dialog event is posted at once, and ShowError follows 300 ms later, so the dialog comes
     * first despite the code order.
     */
    private fun showError(title: String, details: String) {
        runWithDelay {
            emitEvent(UiEvent.ShowError(title))
        }

        emitEvent(UiEvent.ShowDialog(title, details))
    }

    /**
     * Only 401 and 404 produce an event; any other code shows nothing beyond the cleared loading
     * flag.
     */
    private fun onHttpError(error: BadRequestException) {
        when (error.code) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                emitEvent(UiEvent.ShowMessageRes(StringResources.unauthorizedMessage))
            }
            HttpURLConnection.HTTP_NOT_FOUND -> {
                emitEvent(UiEvent.ShowTitleRes(StringResources.defaultErrorMessage))
            }
        }
    }

    private fun emitLoginFormReset() {
        emitEvent(UiEvent.Navigate(Destination.Login(false)))
    }

    private fun updateViewState(updateBlock: SignInViewState.() -> Unit) {
        // This is the instance already held by state, not a copy; it is changed in place, then set
        // again so observers are notified; posted, as a failed sign-in updates it from the IO context.
        val newState = currentState()
        newState.updateBlock()
        mutableState.postValue(newState)
    }

    /**
     * Before the first post there is no value, so a default instance (login shown, nothing else)
     * is used.
     */
    private fun currentState() : SignInViewState {
        return state.value ?: SignInViewState()
    }

    private fun runWithDelay(block: () -> Unit) {
        // The main looper runs the block on the main thread whatever thread calls this.
        Handler(Looper.getMainLooper()).postDelayed({
            block()
        }, 300L)
    }

    private fun emitEvent(event: UiEvent) {
        events.postValue(event)
    }

    private fun buildLoginRequest(): UserLoginAuth {
        // get() may return null; toString() then yields "null"
        return UserLoginAuth(
            emailField.get().toString(),
            passwordField.get().toString())
    }
}

/*
 * Drives a home authentication screen by holding a view state and emitting one-shot navigation
 * events. setupViewType must be called first: it stores the Google sign-in flag and picks an
 * enabled, pending or disabled state from pending sync data, the session flag and remote config.
 * Google and Facebook logins both build a UserAuth and pass through performProviderAuthentication.
 * That method records the user signed in before the login, converts the credentials into an
 * AuthAction, and then continueProviderAuthentication tracks analytics, updates login preferences
 * and chooses the navigation target. Failures become Result events carrying an error string.
 */
package app.auth.navigation

import analytics.events.auth.LoginEvent
import analytics.events.auth.LoginNewAuthEvent
import analytics.events.auth.RegisterEvent
import analytics.events.auth.RegisterNewAuthEvent
import app.tracking.AnalyticsTrack
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.RemoteConfigReader
import app.auth2.BadRequestException
import app.core.coroutines.CoroutineScopes
import app.mapper.GoogleAccountMapper
import app.model.AuthAction
import app.model.Platform
import app.model.ProviderType
import app.model.RegisterOrigin
import app.model.UserAuth
import app.net.api.AvailabilityChecker
import app.net.api.RecordConverter
import app.net.api.SyncTask
import app.session.SessionRepository
import app.state.SingleLiveEvent
import sources.SyncStatusSource
import app.ui.strings.StringResources
import app.user2.UserModel
import callbacks.ChangeListener
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import kotlinx.coroutines.launch

class LanvatoHomeAuthenticationViewModel(
    private val mapperGoogle: GoogleAccountMapper,
    private val authenticationUseCase: RecordConverter,
    private val hasPendingSyncDataUseCase: AvailabilityChecker,
    private val updateLoginPreferencesUseCase: ChangeListener,
    private val getUserInfoUseCase: SyncStatusSource,
    private val signOutUserUseCase: SyncTask,
    private val preference: SessionRepository,
    private val analyticsTrack: AnalyticsTrack,
    private val remoteConfig: RemoteConfigReader,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : ViewModel() {
    /**
     * Holds the screen state; updateState mutates its current instance in place and posts it
     * again.
     */
    private val mutableState = MutableLiveData<HomeAuthenticationViewState>()
    val state: LiveData<HomeAuthenticationViewState> = mutableState

    /**
     * Set only by setupViewType and read after a successful login, so it stays false if
     * setupViewType was not called first.
     */
    private var signInWithGoogleEnabled: Boolean = false
    /**
     * The user fetched before credential conversion, compared later with the user fetched after it
     * to detect an account switch.
     */
    private var currentSession: UserModel? = null

    val events: SingleLiveEvent<AuthNavigationEvent> = SingleLiveEvent()

    /**
     * Every branch hands its event to postValue, so any event can be posted from a background
     * coroutine.
     */
    private fun postEvent(event: AuthNavigationEvent) {
        when (event) {
            AuthNavigationEvent.Bottom -> {
                events.postValue(event)
            }

            AuthNavigationEvent.Cancel -> {
                events.postValue(event)
            }

            AuthNavigationEvent.Back -> {
                events.postValue(event)
            }

            AuthNavigationEvent.Error -> {
                events.postValue(event)
            }

            AuthNavigationEvent.Finish -> {
                events.postValue(event)
            }

            AuthNavigationEvent.Home -> {
                events.postValue(event)
            }

            is AuthNavigationEvent.Result -> {
                events.postValue(event)
            }

            is AuthNavigationEvent.Navigate -> {
                events.postValue(event)
            }
        }
    }

    private suspend fun continueProviderAuthentication(
        authAction: AuthAction,
        providerType: ProviderType
    ) {
        try {
            // EnabledState counts as a login and any other state as a registration, so each case
            // sends one legacy and one new-auth analytics event.
            if (currentState().states is AuthenticationState.EnabledState) {
                analyticsTrack.track(LoginEvent(providerType))
                analyticsTrack.track(LoginNewAuthEvent(providerType))
            } else {
                analyticsTrack.track(RegisterEvent(providerType))
                analyticsTrack.track(RegisterNewAuthEvent(providerType))
            }
            val userInfo = getUserInfoUseCase.fetchStatus(false)
            // A NoAuth action is passed to the preferences listener as enabled and also becomes
            // the reauth flag in the Reauth destination.
            val isBlockedUser = authAction is AuthAction.NoAuth
            with(updateLoginPreferencesUseCase) {
                onStateChanged(
                    user = userInfo,
                    enabled = isBlockedUser
                )
            }
            if (!signInWithGoogleEnabled) {
                postAuthenticationState(isBlockedUser)
            } else {
                // With Google sign-in enabled, Landing is chosen when no earlier user was recorded
                // or the uid is unchanged. For example, uid "a" before and after leads to Landing,
                // while "a" before and "b" after runs performSync and then goes to Reauth.
                if (currentSession == null || currentSession?.uid == userInfo.uid) {
                    postEvent(AuthNavigationEvent.Navigate(AuthDestination.Landing))
                } else {
                    // Different user, close session and go to home
                    signOutUserUseCase.performSync()
                    postAuthenticationState(isBlockedUser)
                }
            }
            // Home is assigned through setValue, so it is posted to the main looper instead of
            // being set from the coroutine's thread.
            Handler(Looper.getMainLooper()).post { events.value = AuthNavigationEvent.Home }
        } catch (e: Throwable) {
            handleError(e)
        }
    }

    private fun handleHttpError(httpException: BadRequestException) {
        // Only code 401 maps to a message, UNAUTHORIZED; any other BadRequestException code posts
        // no event.
        when (httpException.code) {
            401 -> postEvent(AuthNavigationEvent.Result(StringResources.UNAUTHORIZED))
        }
    }

    private fun handleError(e: Throwable) {
        if (e is BadRequestException) {
            handleHttpError(e)
        } else {
            // Every non-HTTP failure, including ones thrown inside continueProviderAuthentication,
            // ends as a GENERIC_ERROR result.
            postEvent(AuthNavigationEvent.Result(StringResources.GENERIC_ERROR))
        }
    }

    private fun postAuthenticationState(isReauth: Boolean){
        postEvent(AuthNavigationEvent.Navigate(AuthDestination.Reauth(isReauth)))
    }

    private suspend fun performProviderAuthentication(
        userAuth: UserAuth,
        providerType: ProviderType
    ) {
        // Runs before runCatching, so a failure here is not routed to handleError by this method.
        currentSession = getUserInfoUseCase.fetchStatus(false)
        // Only the conversion's failure reaches onFailure; errors after a successful conversion
        // are caught inside continueProviderAuthentication.
        runCatching {
            authenticationUseCase.convertRecord(userAuth, providerType)
        }.onSuccess { authAction ->
            continueProviderAuthentication(authAction, providerType)
        }.onFailure { exception ->
            handleError(exception)
        }
    }

    fun setupViewType(syncSession: Boolean, isSignInWithGoogleEnabled: Boolean) {
        signInWithGoogleEnabled = isSignInWithGoogleEnabled
        viewModelScope.launch(contextProvider.getJob()) {
            // The alert flag is the negation of the remote config value: a remote value of true
            // gives showReauthAlert false.
            val showReauthAlert = remoteConfig.getBoolean("isSignInWithGoogleEnabled").not()
            // Pending sync data together with Google sign-in enabled takes precedence and forces
            // DisabledState, whatever syncSession says.
            if (hasPendingSyncDataUseCase.isAvailable() && isSignInWithGoogleEnabled) {
                updateState {
                    it.states = AuthenticationState.DisabledState(showReauthAlert)
                }
                return@launch
            }
            // Otherwise syncSession true gives EnabledState and false gives PendingState, both
            // with the same alert flag.
            if (syncSession) {
                updateState {
                    it.states = AuthenticationState.EnabledState(showReauthAlert)
                }
            } else {
                updateState {
                    it.states = AuthenticationState.PendingState(showReauthAlert)
                }
            }
        }
    }

    /**
     * Falls back to a new default state while nothing has been posted yet.
     */
    private fun currentState(): HomeAuthenticationViewState =
        state.value ?: HomeAuthenticationViewState()

    private fun updateState(block: (HomeAuthenticationViewState) -> Unit) {
        // The current instance is changed in place and set again, so observers get the same
        // object. It runs on the IO context of setupViewType, so the value is posted to the main thread.
        val newState = currentState().apply(block)
        mutableState.postValue(newState)
    }

    fun registerGoogleUser(authResult: GoogleSignInAccount) {
        viewModelScope.launch(contextProvider.getJob()) {
            // The stored profile supplies the fields the mapper combines with the Google account.
            val userInfo = preference.fetchProfile()
            val userAuth = mapperGoogle.map(authResult, userInfo)

            performProviderAuthentication(userAuth, ProviderType.GOOGLE)
        }
    }

    fun onEmailLoginClick() {
        // The click handlers post fixed events: email maps to Error, Google to Cancel and forgot
        // password to Finish.
        postEvent(AuthNavigationEvent.Error)
    }

    fun onGoogleLoginClick() {
        postEvent(AuthNavigationEvent.Cancel)
    }

    fun onForgotPasswordClick() {
        postEvent(AuthNavigationEvent.Finish)
    }

    fun loginWithFacebook(name: String, email: String, token: AccessToken) {
        viewModelScope.launch(contextProvider.getJob()) {
            val userInfo = preference.fetchProfile()
            // The Facebook user id goes in externalId and the access token string in
            // externalToken; externalFoto stays empty.
            val userAuth = UserAuth(
                email = email,
                name = name,
                externalId = token.userId,
                externalFoto = "",
                externalToken = token.token,
                originRegister = RegisterOrigin.ANDROID,
                platform = Platform.ANDROID,
                language = userInfo.language,
                invitationCode = userInfo.invitationCode,
                affiliate = userInfo.isAffiliate
            )

            // Shares the same conversion and navigation path as Google, tagged with the FACEBOOK
            // provider for analytics.
            performProviderAuthentication(userAuth, ProviderType.FACEBOOK)
        }
    }

    companion object
}

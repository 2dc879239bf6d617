/*
 * A sign-up view model that binds the name, email and password fields, validates each one as it
 * changes, and on submit runs a registration chain. Submit registers the credentials together with
 * the stored profile, records analytics, calls performRefresh, then fetches the user status and
 * hands it to the change listener. Each step that fails posts a RetryAfter message and stops the
 * chain. Full success posts Success with openTour set. The password rule checks and the
 * registration results share the signUpState stream, so observers receive both kinds of state in
 * one sequence.
 */
package authentication.signup

import app.tracking.AnalyticsTrack
import analytics.events.auth.RegisterEvent
import analytics.events.auth.RegisterNewAuthEvent
import android.os.Looper
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth2.BadRequestException
import app.core.coroutines.CoroutineScopes
import app.model.ProviderType
import app.model.UserCredentials
import app.net.api.PayloadDecryptor
import app.net.api.RefreshTask
import app.providers.Choice
import app.session.SessionRepository
import app.session2.SessionError
import app.session2.SessionResult
import app.state.SingleLiveEvent
import app.ui3.isNotValidEmail
import callbacks.ChangeListener
import kotlinx.coroutines.launch
import resources.StringResources
import signup.SignUpState
import sources.SyncStatusSource

/**
 * Every coroutine here runs on viewModelScope with contextProvider.job added to its context.
 */
class LanvatoSignUpViewModel(

    private val emailUseCase: PayloadDecryptor,
    private val termsOfUseUseCase: RefreshTask,
    private val analyticsTrack: AnalyticsTrack,
    private val updateLoginPreferencesUseCase: ChangeListener,
    private val getUserInfoUseCase: SyncStatusSource,
    private val preferenceService: SessionRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()

) : ViewModel() {

    /**
     * These are two-way bindable fields. Each gets a change callback in init, so every edit
     * triggers its validator.
     */
    val name = ObservableField<String>()
    val email = ObservableField<String>()
    val password = ObservableField<String>()

    /**
     * Name and email each have their own stream, but password rule results and registration
     * outcomes share signUpState.
     */
    private val nameState = SingleLiveEvent<SignUpState>()
    private val emailState = SingleLiveEvent<Choice>()
    private val signUpState = SingleLiveEvent<SessionResult>()

    fun nameState(): SingleLiveEvent<SignUpState> = nameState
    fun emailState(): SingleLiveEvent<Choice> = emailState
    fun signUpState(): SingleLiveEvent<SessionResult> = signUpState

    init {
        name.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                validateName()
            }
        })

        email.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Validation waits until the text is longer than one character. Typing "a" posts
                // nothing, while "ab" runs validateEmail.
                if (email.get().toString().length > 1) validateEmail()
            }
        })

        password.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                checkPasswordRules()
            }
        })
    }

    // Posts one state per password rule so each requirement can be shown separately.
    private fun checkPasswordRules() {

        val password = password.get().toString()

        // A blank password posts only Empty and skips every other rule state.
        if (password.isBlank()) {
            postSignUpState(SessionResult.Failure(SessionError.Empty))
            return
        }

        // Each non-blank check posts five states, all wrapped as Failure. For "Abc12345" they are
        // OnlyAlphanumeric, UppercaseFound, LowercaseFound, DigitFound and LongEnough, because its
        // length is 8.
        if (isAlphanumeric(password)) {
            postSignUpState(SessionResult.Failure(SessionError.OnlyAlphanumeric))
        } else {
            postSignUpState(SessionResult.Failure(SessionError.SpecialCharacters))
        }

        if (hasUppercase(password)) {
            postSignUpState(SessionResult.Failure(SessionError.UppercaseFound))
        } else {
            postSignUpState(SessionResult.Failure(SessionError.UppercaseMissing))
        }

        if (hasLowercase(password)) {
            postSignUpState(SessionResult.Failure(SessionError.LowercaseFound))
        } else {
            postSignUpState(SessionResult.Failure(SessionError.LowercaseMissing))
        }

        if (hasDigit(password)) {
            postSignUpState(SessionResult.Failure(SessionError.DigitFound))
        } else {
            postSignUpState(SessionResult.Failure(SessionError.DigitMissing))
        }

        // The threshold of 8 matches the {8,} length in isPasswordValid.
        if (password.length < 8) {
            postSignUpState(SessionResult.Failure(SessionError.TooShort))
        } else {
            postSignUpState(SessionResult.Failure(SessionError.LongEnough))
        }
    }
    /**
     * This is the last step of the chain. Any throwable from fetching or applying the status posts
     * genericError. Only when both calls succeed does it post Success with openTour true.
     */
    private suspend fun performCurrentUserInfo() {
        try {
            val user = getUserInfoUseCase.fetchStatus(false)
            updateLoginPreferencesUseCase.onStateChanged(user, true)
        } catch (exception: Throwable) {
            postSignUpState(SessionResult.RetryAfter(StringResources.genericError))
            return
        }
        postSignUpState(SessionResult.Success(loading = false, openTour = true))
    }

    private fun registerUser(credentials: UserCredentials) {
        // The loading state is posted before the coroutine starts, so the UI shows loading at
        // once.
        postSignUpState(SessionResult.Success(loading = true, openTour = false))
        viewModelScope.launch(contextProvider.job) {
            val user = preferenceService.fetchProfile()
            try {
                emailUseCase.decryptPayload(credentials, user)
            } catch (exception: Throwable) {
                // Loading is cleared first, so the error state that follows replaces a non-loading
                // screen.
                postSignUpState(SessionResult.Success(loading = false, openTour = false))
                // A BadRequestException is mapped by its status code. Any other throwable becomes
                // unknownError.
                if (exception is BadRequestException) {
                    handleRegisterError(exception)
                } else {
                    postSignUpState(
                        SessionResult.RetryAfter(StringResources.unknownError)
                    )
                }
                return@launch
            }
            // Both events are tracked only after registration succeeds, and both are tagged as a
            // FORM registration.
            analyticsTrack.track(RegisterEvent(ProviderType.FORM))
            analyticsTrack.track(RegisterNewAuthEvent(ProviderType.FORM))

            // This launches a separate coroutine, so this one ends here.
            performTermsOfUse()
        }
    }

    /**
     * Here true means the name holds non-blank text, and false covers null or blank.
     */
    private fun validateName() {
        when {
            name.get().isNullOrBlank() -> {
                postNameState(SignUpState.Flagged(value = false))
            }
            else -> postNameState(SignUpState.Flagged(value = true))
        }
    }

    private fun createSignUpRequest() = UserCredentials(
        name = name.get().toString(),
        email = email.get().toString(),
        password = password.get().toString()
    )

    private fun handleRegisterError(error: BadRequestException) {
        // A code of 400 maps to badRequestError, 409 maps to conflictError, and any other code
        // maps to unknownError.
        when (error.code) {
            400 -> postSignUpState(
                SessionResult.RetryAfter(StringResources.badRequestError)
            )
            409 -> postSignUpState(
                SessionResult.RetryAfter(StringResources.conflictError)
            )
            else -> postSignUpState(
                SessionResult.RetryAfter(StringResources.unknownError)
            )
        }
    }

    /**
     * Only the password is checked before registering. If it fails the full pattern, nothing is
     * posted and no request starts.
     */
    fun submit() {
        val password = password.get().toString()

        if (!password.isBlank() && isPasswordValid(password)) {
            registerUser(createSignUpRequest())
        }
    }

    /**
     * The flag here means invalid, the opposite of the name flag. Null, blank or badly formed
     * email posts Flag(true), and anything else posts Flag(false).
     */
    fun validateEmail() {

        when {
            email.get().isNullOrBlank() -> {
                postEmailState(Choice.Flag(true))
                return
            }
            email.get().isNotValidEmail() -> {
                postEmailState(Choice.Flag(true))
                return
            }
            else -> postEmailState(Choice.Flag(false))
        }
    }

    /**
     * A failure posts genericError and returns before the user status is fetched.
     */
    private fun performTermsOfUse() {
        viewModelScope.launch(contextProvider.job) {
            try {
                termsOfUseUseCase.performRefresh()
            } catch (exception: Throwable) {
                postSignUpState(
                    SessionResult.RetryAfter(StringResources.genericError)
                )
                return@launch
            }
            performCurrentUserInfo()
        }
    }

    private fun postEmailState(state: Choice) {
        emailState.value = state
    }

    private fun postNameState(state: SignUpState) {
        nameState.value = state
    }

    private fun postSignUpState(state: SessionResult) {
        // postValue keeps only the last of several states posted at once, so the rule states that
        // checkPasswordRules sends together on the main thread are set directly.
        if (Looper.myLooper() == Looper.getMainLooper()) signUpState.value = state else signUpState.postValue(state)
    }

    private fun isPasswordValid(password: CharSequence): Boolean {
        // The lookaheads require at least one digit, one lowercase letter, one uppercase letter
        // and one non-word character or underscore, with a total length of at least 8. For
        // example, "Abcdef1!" passes, while "Abcdefg1" fails for lacking a special character.
        val pattern = Regex(
            "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[\\W_]).{8,}$")
        return pattern.matches(password)
    }

    private fun hasLowercase(text: CharSequence): Boolean {
        // matches must cover the whole string, so the surrounding .* turns this into a
        // contains-check. The same holds for hasDigit and hasUppercase.
        val pattern = Regex("(.*[a-z].*)")

        return pattern.matches(text)
    }

    private fun hasDigit(text: CharSequence): Boolean {
        val pattern = Regex("(.*[0-9].*)")

        return pattern.matches(text)
    }

    private fun isAlphanumeric(text: CharSequence): Boolean {
        // The * lets an empty string match, but checkPasswordRules returns before reaching this on
        // blank input.
        val pattern = Regex("^[a-zA-Z0-9]*$")

        return pattern.matches(text)
    }

    private fun hasUppercase(text: CharSequence): Boolean {
        val pattern = Regex("(.*[A-Z].*)")

        return pattern.matches(text)
    }

    /**
     * These resets let the UI return both fields to their neutral state: Initial for the name and
     * Empty for the email.
     */
    fun resetNameState() {
        postNameState(SignUpState.Initial)
    }

    fun resetEmailState() {
        postEmailState(Choice.Empty)
    }

    companion object
}

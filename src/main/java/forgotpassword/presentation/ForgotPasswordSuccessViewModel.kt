/*
 * Sends a password-reset request for the email bound to the screen. It reports the outcome once
 * through a SingleLiveEvent as Success or Error. Failures with a BadRequestException are split by
 * status code, and all other failures get the generic error.
 */
package forgotpassword.presentation

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth2.BadRequestException
import app.core.coroutines.CoroutineScopes
import app.net.api.KeyedFetcher
import app.state.SingleLiveEvent
import app.strings.StringResources
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgotPasswordSuccessViewModel(
    private val forgotPasswordEmailUseCase: KeyedFetcher,
    private val coroutineContextProvider: CoroutineScopes = CoroutineScopes(),
) : ViewModel() {

    val email = ObservableField<String>()
    val state: SingleLiveEvent<ForgotPasswordState> =
        SingleLiveEvent<ForgotPasswordState>()

    /**
     * A 400 status gets the specific bad-request message; any other code falls back to the generic
     * error.
     */
    private fun onSendEmailError(exception: BadRequestException) {
        if (exception.code == 400) {
            state.value =
                ForgotPasswordState.Error(messageResId = StringResources.forgot_password_bad_request_error)
        } else {
            state.value =
                ForgotPasswordState.Error(messageResId = StringResources.generic_error)
        }
    }

    fun sendForgotPasswordEmail() {
        viewModelScope.launch {
            runCatching {
                // The fetch runs on the io context, and control returns to viewModelScope's main
                // dispatcher, so the state updates below run on the main thread.
                withContext(coroutineContextProvider.io) {
                    forgotPasswordEmailUseCase.fetchByName(email.get().toString())
                }
            }.onSuccess {
                state.value = ForgotPasswordState.Success(StringResources.forgot_password_email_sent)
            }.onFailure { exception ->
                if (exception is BadRequestException) {
                    onSendEmailError(exception)
                } else {
                    state.value =
                        ForgotPasswordState.Error(messageResId = StringResources.generic_error)
                }
            }
        }
    }
}

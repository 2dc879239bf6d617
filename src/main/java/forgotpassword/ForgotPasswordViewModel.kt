/*
 * Drives the forgot-password screen. Each change to the bound email field recomputes the button
 * flag in the view state and emits a SetButtonEnabled event. sendForgotPasswordEmail turns on
 * loading, calls the fetcher with the email inside a coroutine, and then restores the button and
 * emits either Success or a ShowMessage event. The view state is one mutable object that is
 * changed in place and published again through LiveData, while one-off events go through a
 * SingleLiveEvent.
 */
package forgotpassword

import app.tracking.AnalyticsTrack
import analytics.events.auth.ForgotPasswordSentEmailEvent
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth2.BadRequestException
import app.core.coroutines.CoroutineScopes
import app.net.api.KeyedFetcher
import app.state.SingleLiveEvent
import app.ui3.isValidEmail
import br.com.galdator.controller.R
import forgotpassword.ForgotPasswordEvent.SetButtonEnabled
import forgotpassword.ForgotPasswordEvent.ShowMessage
import forgotpassword.ForgotPasswordEvent.Success
import java.net.HttpURLConnection
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(
        private val forgotPasswordEmailUseCase: KeyedFetcher,
        private val analyticsTrack: AnalyticsTrack,
        private val coroutineContextProvider: CoroutineScopes = CoroutineScopes()
) : ViewModel() {

    val email = ObservableField<String>()

    private val emailObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            val isValidEmail = email.get().isValidEmail()
            val emailNotBlank = !email.get().toString().isBlank()

            applyStateUpdate {
                it.actionButtonEnabled = isValidEmail && emailNotBlank
            }

            // This event is the opposite of the validity check and is true only for text that is
            // not blank and not a valid email. For example, a non-blank invalid entry sets the
            // state flag to false and sends true here.
            events.value = SetButtonEnabled(isValidEmail.not() && emailNotBlank)
        }
    }

    val events: SingleLiveEvent<ForgotPasswordEvent> = SingleLiveEvent()

    private val state = MutableLiveData<ForgotPasswordViewState>()
    val viewState: LiveData<ForgotPasswordViewState> = state

    init {
        // The callback is added in init, which runs after the events and state properties above
        // have been initialized, so the callback never reaches them uninitialized.
        email.addOnPropertyChangedCallback(emailObserver)
    }

    fun sendForgotPasswordEmail() {
        applyStateUpdate {
            it.showLoading = true
            it.actionButtonEnabled = false
        }

        viewModelScope.launch(coroutineContextProvider.job) {
            runCatching {
                forgotPasswordEmailUseCase.fetchByName(email.get().toString())
            }
                    .onSuccess {
                        applyStateUpdate {
                            it.showLoading = false
                            it.actionButtonEnabled = true
                        }
                        analyticsTrack.track(ForgotPasswordSentEmailEvent())
                        events.value = Success
                    }
                    .onFailure { exception ->
                        applyStateUpdate {
                            it.showLoading = false
                            it.actionButtonEnabled = true
                        }
                        // A BadRequestException goes on to have its code checked. Any other
                        // failure always shows the neutral error message.
                        if (exception is BadRequestException) {
                            handleSendEmailError(exception)
                        } else {
                            events.value = ShowMessage(R.string.error_message_display_neutral)
                        }
                    }
        }
    }

    private fun handleSendEmailError(exception: BadRequestException) {
        // Only HTTP 400 maps to the email-not-registered message. A BadRequestException with any
        // other code falls back to the neutral message.
        if (exception.code == HttpURLConnection.HTTP_BAD_REQUEST) {
            events.value = ShowMessage(R.string.message_exception_email_not_registered)
        } else {
            events.value = ShowMessage(R.string.error_message_display_neutral)
        }
    }

    private val currentState: ForgotPasswordViewState
        get() = viewState.value ?: ForgotPasswordViewState()

    /**
     * The first call finds no value and starts from a new default state with both flags false.
     * Later calls change that same object in place. Assigning it back to state.value is what tells
     * observers, because the in-place change alone does not notify them.
     */
    private fun applyStateUpdate(update: (ForgotPasswordViewState) -> Unit) {
        val currentState = currentState
        update(currentState)
        state.value = currentState
    }
}

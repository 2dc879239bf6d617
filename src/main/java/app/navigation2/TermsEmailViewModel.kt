/*
 * Keeps a name-and-email form, validates each keystroke, fills the fields from fetched details and
 * submits them. Every change goes through newState, which edits the single current
 * TermsEmailViewState and republishes it on state. One-shot outcomes go out through events. Both
 * use-case calls run in viewModelScope, and any non-success Result becomes a message via
 * handleResult.
 */
package app.navigation2

import android.text.Editable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.extensions.currentFirebaseUser
import app.result.Result
import app.ui3.isNotValidEmail
import app.state.SingleLiveEvent
import br.com.galdator.controller.R
import com.google.gson.Gson
import kotlinx.coroutines.launch
import nubank.NubankApiResponseError
import terms.usecase.TermsDetailsUseCase
import terms.usecase.TermsSubmitUseCase

class TermsEmailViewModel(
    private val sendEmailUC: TermsSubmitUseCase,
    private val getEmailParentsUC: TermsDetailsUseCase
) : ViewModel() {
    private val mutableState = MutableLiveData<TermsEmailViewState>()

    val events = SingleLiveEvent<TermsEmailEvent>()

    val state: LiveData<TermsEmailViewState> = mutableState

    /**
     * Submits the name and email held in state, with an empty string for either one that is null.
     * Loading is switched on before the call and off after both the success path and the failure
     * path.
     */
    fun doWhenSendRequest() {
        newState {
            isLoading = true
        }
        // viewModelScope runs on the main dispatcher, so the setValue calls inside this block
        // happen on the main thread, as LiveData requires.
        viewModelScope.launch {
            val result = sendEmailUC.submitTerms(
                state.value?.name ?: "",
                state.value?.email ?: ""
            )
            if (result is Result.Success) {
                events.setValue(TermsEmailEvent.Sent)
            } else {
                result.handleResult()
            }
            newState {
                isLoading = false
            }
        }
    }

    /**
     * Fills the form from the fetched details: data.second becomes the name and data.first the
     * email. isFromBack marks these values as loaded rather than typed.
     */
    fun doWhenEmailSent() {
        viewModelScope.launch {
            val result = getEmailParentsUC.fetchTermsDetails()
            if (result is Result.Success) {
                newState {
                    name = result.data.second
                    email = result.data.first
                    isFromBack = true
                }
            } else {
                result.handleResult()
            }
        }
    }

    // fieldId 1 is the name field, 2 is the email field
    fun onInputChanged(editable: Editable?, fieldId: Int) {
        // A fieldId other than 1 or 2 changes nothing. Every handled edit stores the text as typed
        // and clears isFromBack.
        when (fieldId) {
            1 -> newState {
                name = "$editable"
                // A blank name is still stored, but it raises the name error flag.
                isNameErrorEnabled = editable.isNullOrBlank()
                isFromBack = false
            }
            2 -> {
                // Checked in order: format first, then a match with currentUser?.email; only an
                // email passing both clears the error.
                when {
                    "$editable".isNotValidEmail() -> {
                        newState {
                            email = "$editable"
                            isEmailErrorEnabled = true
                            isFromBack = false
                            // Empty or blank input gets the required-field message; other input
                            // that fails the format check gets the invalid-format one.
                            emailErrorMessage = if ((editable == null || editable.isBlank()))R.string.campo_obrigatorio else R.string.campo_email_invalido
                        }
                    }

                    "$editable" == currentFirebaseUser?.email?:""  -> {
                        // Elvis binds tighter than ==, so with no signed-in user the input is
                        // compared with an empty string.
                        newState {
                            email = "$editable"
                            isEmailErrorEnabled = true
                            isFromBack = false
                            emailErrorMessage = R.string.campo_email_responsavel_invalido
                        }
                    }

                    else -> {
                        newState {
                            email = "$editable"
                            isEmailErrorEnabled = false
                            isFromBack = false
                        }
                    }
                }
            }
        }
    }

// utils

    private fun currentState() = state.value ?: TermsEmailViewState()

    // Applies the changes to the current state object in place and publishes it
    private fun newState(f: TermsEmailViewState.() -> Unit) =
        mutableState.setValue(currentState().apply(f))

    private fun showMessage(message: Int) {
        events.setValue(TermsEmailEvent.ShowMessage(message))
    }

    /**
     * Shows exactly one message: Failure and any unlisted type get the default error, and
     * NetworkError gets the no-connection text.
     */
    private fun <T> Result<T>.handleResult() {
        when (this) {
            is Result.Failure -> showMessage(R.string.erro_default)
            is Result.UnhandledError -> parseNetworkError()

            is Result.NetworkError -> showMessage(R.string.sem_conexao_message)
            else -> showMessage(R.string.erro_default)
        }
    }

    /**
     * A parse that throws shows the generic request error. A parse that succeeds shows its message
     * resource, or the same generic error when the parse yields null or no resource.
     */
    private fun Result.UnhandledError.parseNetworkError() = runCatching {
        Gson()
            .fromJson(error, NubankApiResponseError::class.java)
    }.run {
        if (isSuccess) showMessage(
            getOrNull()?.error?.getMessageResId() ?: R.string.error_na_requisicao
        )
        if (exceptionOrNull() != null) showMessage(R.string.error_na_requisicao)
    }
}

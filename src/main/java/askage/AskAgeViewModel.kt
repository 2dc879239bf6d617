/*
 * Validates a birth date typed as eight ddMMyyyy digits, then sends it through the injected use
 * case and reports the outcome. onDateInputChanged parses the text and records either a validation
 * error or the accepted date in the LiveData state. doWhenSendRequest later reads that state back,
 * posts the formatted date and emits a UiState event: Adult at age 16 or more, Underage below, or
 * a message resource on failure. Every state change goes through updateState.
 */
package askage

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.budget.PostUserBirthDateUseCase
import app.result.Result
import app.util2.DateUtils
import app.state.SingleLiveEvent
import br.com.galdator.controller.R
import com.google.gson.Gson
import kotlinx.coroutines.launch
import nubank.NubankApiResponseError
import java.util.Calendar

class AskAgeViewModel(
    private val postUserBirthDateUC: PostUserBirthDateUseCase,
) : ViewModel() {
    private val mutableState = MutableLiveData<AskAgeViewState>()
    val state: LiveData<AskAgeViewState> = mutableState

    val events = SingleLiveEvent<UiState>()

    private fun handleResponse(response: Result<*>) {
        when (response) {
            is Result.NetworkError -> postMessage(R.string.sem_conexao_message)
            is Result.UnhandledError -> {
                // runCatching turns a malformed error body into a failure, which falls back to the
                // generic request error below.
                val result = runCatching<NubankApiResponseError> { Gson().fromJson(response.error, NubankApiResponseError::class.java) }
                if (result.isSuccess) {
                    // A null parse result or a missing error field also falls back to
                    // error_na_requisicao.
                    postMessage(result.getOrNull()?.error?.getMessageResId() ?: R.string.error_na_requisicao)
                }
                if (result.isFailure) {
                    postMessage(R.string.error_na_requisicao)
                }
            }
            is Result.Failure -> postMessage(R.string.erro_default)
            else -> postMessage(R.string.erro_default)
        }
    }

    fun onDateInputChanged(string: String) {
        val validationError = mutableState.value?.errorMessage
        // Any length other than eight is treated as input still being typed: the text is stored,
        // the error hidden and the date marked invalid, with no validation.
        if (string.length != 8) {
            updateState {
                it.inputText = string
                it.isErrorEnabled = false
                it.isBirthdateValid = false
            }
            return
        }

        // Input holds the digits of a ddMMyyyy date
        val today = DateUtils.zeroTime(Calendar.getInstance())
        val day = string.substring(0, 2).toInt()
        // Month becomes zero-based, so "15032000" gives day 15, month 2, year 2000.
        val month = string.substring(2, 4).toInt() - 1
        val year = string.substring(4, string.length).toInt()
        // Checks run day first, then month, then year, and each failure records its own message
        // and stops.
        if (DateUtils.daysInMonth(month, year) >= day && day > 0) {
            if (month <= 11 && month >= 0) {
                if (year <= 0) {
                    showErrorMessage(R.string.invalid_year)
                    return
                }
            } else {
                showErrorMessage(R.string.invalid_month)
                return
            }
        } else {
            showErrorMessage(R.string.invalid_day)
            return
        }

        val selectedDate = DateUtils.zeroTime(DateUtils.createCalendarForDay(day, month, year))
        // Both sides pass through DateUtils.zeroTime before comparison, and any date after today
        // is rejected.
        if (selectedDate.after(today)) {
            showErrorMessage(R.string.date_cannot_be_greater_than_today)
            return
        }
        updateState {
            it.inputText = string
            it.birthdate = selectedDate
            it.isBirthdateValid = true
            it.isErrorEnabled = false
        }
    }

    fun doWhenSendRequest() {
        // Loading is cleared again on the parse-failure path and after the response is handled.
        updateState { it.isLoading = true }
        viewModelScope.launch {
            // The request re-parses the stored input text rather than using the birthdate field
            // set during validation.
            val birthdateText = mutableState.value?.inputText ?: ""
            val birthdate = DateUtils.parseDate(birthdateText, "ddMMyyyy")
                ?: return@launch run {
                    events.value = UiState.ShowMessage(R.string.erro_default)
                    updateState { it.isLoading = false }
                }
            val response = postUserBirthDateUC.invoke(DateUtils.formatDateKey(birthdate))
            when (response) {
                is Result.Success<*> -> events.value = if (DateUtils.getAge(mutableState.value?.birthdate) >= 16) UiState.Adult else UiState.Underage
                else -> handleResponse(response)
            }
            updateState { it.isLoading = false }
        }
    }

    /**
     * Falls back to a fresh default state when none has been posted yet.
     */
    private fun currentState(): AskAgeViewState = mutableState.value ?: AskAgeViewState()

    private fun updateState(block: (AskAgeViewState) -> Unit) {
        // The block mutates the current state object in place, and that same instance is then set
        // back as the LiveData value.
        currentState().also { block(it) }.let { mutableState.value = it }
    }

    private fun postMessage(messageResId: Int) {
        events.value = UiState.ShowMessage(messageResId)
    }

    /**
     * inputText and birthdate are left as they were; only the validity flag, error visibility and
     * message change.
     */
    private fun showErrorMessage(@StringRes error: Int) {
        updateState {
            it.isBirthdateValid = false
            it.isErrorEnabled = true
            it.errorMessage = error
        }
    }
}

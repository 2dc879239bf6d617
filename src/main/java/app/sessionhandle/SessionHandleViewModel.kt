/*
 * Fetches the user through the sync status source on the view-model scope and publishes the email
 * as a SessionHandleViewState through LiveData. Failures are swallowed, leaving the state
 * unchanged.
 */
package app.sessionhandle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.coroutines.CoroutineScopes
import kotlinx.coroutines.launch
import app.user2.UserModel
import sources.SyncStatusSource

class SessionHandleViewModel(
    private val getUserInfoUseCase: SyncStatusSource,
    private val coroutineContextProvider: CoroutineScopes = CoroutineScopes(),
) : ViewModel() {

    private val mutableState = MutableLiveData<SessionHandleViewState>()
    val state: LiveData<SessionHandleViewState> = mutableState

    /**
     * Before the first update, state.value is null, so a fresh default state is used.
     */
    private val currentState: SessionHandleViewState
        get() = state.value ?: SessionHandleViewState()

    /**
     * The current object is mutated in place and reassigned, so observers receive the same
     * instance again.
     */
    private fun newState(update: SessionHandleViewState.() -> Unit) {
        mutableState.value = currentState.apply(update)
    }

    fun getUserEmail() {
        viewModelScope.launch(coroutineContextProvider.getJob()) {
            runCatching {
                getUserInfoUseCase.fetchStatus(false)
            }.onSuccess { user: UserModel ->
                newState { emailValue = user.email }
            }
        }
    }
}

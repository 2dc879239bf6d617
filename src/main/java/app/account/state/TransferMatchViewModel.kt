/*
 * Turns the sheet's actions into state and one-shot events. A fetch sets Loading, waits two
 * seconds, then asks the match use case for transfers. A non-empty list becomes Content and an
 * empty one becomes EmptyState; any other result falls back to loading just the account for an
 * EmptyState. Confirm then inspects the current state to emit Matched, ShowError or Dismiss.
 */
package app.account.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.britezo.GetAccountUseCase
import app.britezo.TransferMatchUseCase
import app.result.Result
import app.state.SingleLiveEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TransferMatchViewModel(
    private val getTransfersToMatch: TransferMatchUseCase,
    private val accountUseCase: GetAccountUseCase
) : ViewModel() {

    private val mutableState = MutableLiveData<AccountState>()
    private val mutableEvents = SingleLiveEvent<TransferMatchEvent>()

    val state: LiveData<AccountState> = mutableState
    val events: LiveData<TransferMatchEvent> = mutableEvents


    /**
     * Returns Any because the fetch branch yields the launched Job and the others yield Unit.
     */
    fun dispatch(action: TransferMatchAction): Any = when (action) {
        is TransferMatchAction.FetchTransfers -> fetchTransfers(action)
        TransferMatchAction.Confirm -> emitMatchResult()
        TransferMatchAction.Dismiss -> { mutableEvents.value = TransferMatchEvent.Dismiss }
        TransferMatchAction.ShowNotFound -> { mutableEvents.value = TransferMatchEvent.ShowNotFoundDialog }
    }

    private fun emitMatchResult() {
        state.value?.let {
            if (it is AccountState.Content){
                // Only the first checked item is used, so any further checked items are ignored;
                // if none is checked, ShowError is emitted.
                val idTransfer = it.transactions.firstOrNull{ it.isChecked}?.id
                if (idTransfer != null) {
                    mutableEvents.value = TransferMatchEvent.Matched(idTransfer)
                } else {
                    mutableEvents.value = TransferMatchEvent.ShowError
                }
            }

            // With EmptyState, Confirm just closes the sheet; during Loading or before any state
            // exists, it emits nothing.
            if (it is AccountState.EmptyState)
                mutableEvents.value = TransferMatchEvent.Dismiss
        }

    }

    private fun fetchTransfers(action: TransferMatchAction.FetchTransfers) =
        viewModelScope.launch {
            mutableState.value = AccountState.Loading
            // Fixed two-second pause after Loading is shown and before the use case runs; it is
            // cancelled along with the view model scope.
            delay(2000)
            when (val result = getTransfersToMatch.invoke(action.convertible, action.value, action.accountId)) {
                is Result.Success -> {
                    val model = result.data
                    // A success with zero transfers gives EmptyState with that account's name and
                    // logo, so the sheet shows the empty layout and Confirm only dismisses.
                    if (model.transfers.isEmpty()) {
                        mutableState.value = AccountState.EmptyState(
                            model.accountId,
                            model.accountName,
                            model.accountLogo,
                            accountColor = model.accountColor
                        )
                    } else {
                        mutableState.value = AccountState.Content(
                            model.accountId,
                            model.accountName,
                            model.accountLogo,
                            accountColor = model.accountColor,
                            transactions = model.transfers
                        )
                    }
                }
                else -> {
                    // Without matching transfers, fall back to the account data for the empty state
                    val result = accountUseCase.getAccount(action.accountId)
                    // If getAccount returns null, the empty state gets id 0, an empty name, no
                    // logo and color 0.
                    mutableState.value = AccountState.EmptyState(
                        result?.accountId ?: 0,
                        result?.name.orEmpty(),
                        result?.logo,
                        accountColor = result?.color ?: 0
                    )
                }
            }
        }
}

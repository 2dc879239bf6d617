/*
 * Base ViewModel that exposes its state as LiveData and changes it only through updateState.
 */
package viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.state.SingleLiveEvent

abstract class StateViewModel<State, Effect : Any, Event>(
    private val initialState: State
) : ViewModel() {

    val effects = SingleLiveEvent<Effect>()

    private val mutableState = MutableLiveData<State>()
    val state: LiveData<State> = mutableState

    private val currentState: State
        get() = state.value ?: initialState

    /**
     * Runs the block on the current instance, or on initialState before any update, and then sets
     * that same mutated object back so observers are notified.
     */
    protected fun updateState(state: State.() -> Unit) {
        mutableState.value = currentState.also(state)
    }
}

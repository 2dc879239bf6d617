/*
 * Holds a SingleLiveEvent through which observers receive Open or Close when emitOpen or emitClose
 * is called.
 */
package app.event

import androidx.lifecycle.ViewModel
import app.state.SingleLiveEvent

class EventViewModel : ViewModel() {

    val events = SingleLiveEvent<ViewEvent>()

    fun emitOpen() {
        events.setValue(ViewEvent.Open)
    }

    fun emitClose() {
        events.setValue(ViewEvent.Close)
    }
}

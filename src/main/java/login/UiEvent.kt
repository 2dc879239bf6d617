/*
 * One-shot UI instructions a screen reacts to: errors, messages, dialogs, titles, snackbars and
 * navigation to a Destination.
 */
package login

sealed interface UiEvent {
    class ShowError(val error: String) : UiEvent
    class ShowMessageRes(val messageRes: Int) : UiEvent
    class ShowDialog(val title: String, val message: String) : UiEvent
    class Navigate(val destination: Destination) : UiEvent
    class ShowTitleRes(val titleRes: Int) : UiEvent
    class ShowSnackbar(val message: String, val duration: Long?) : UiEvent
}

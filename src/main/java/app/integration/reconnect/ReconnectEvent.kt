/*
 * One-off reconnect screen events: close, or show a string resource as an error, default error or
 * info.
 */
package app.integration.reconnect

internal sealed class ReconnectEvent {
    object CloseEvent : ReconnectEvent()

    class ErrorMessage(val messageResId: Int) : ReconnectEvent()

    class DefaultError(val messageResId: Int) : ReconnectEvent()

    class InfoMessage(val messageResId: Int) : ReconnectEvent()
}

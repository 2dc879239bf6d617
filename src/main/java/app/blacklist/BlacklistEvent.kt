package app.blacklist

import app.result.Result

/**
 * The email fragment acts only on ShowDialogEvent and ignores every other event.
 */
sealed class BlacklistEvent {
    data class Error<T>(val result: Result<T>) : BlacklistEvent()
    object ClosedEvent : BlacklistEvent()
    object ShowDialogEvent : BlacklistEvent()
    object IdleEvent : BlacklistEvent()
    object SuccessEvent : BlacklistEvent()
}

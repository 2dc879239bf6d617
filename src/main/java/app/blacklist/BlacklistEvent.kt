/*
 * Lists the events the blacklist screen observes; only Error carries data, a typed Result.
 */
package app.blacklist

import app.result.Result

sealed class BlacklistEvent {
    data class Error<T>(val result: Result<T>) : BlacklistEvent()
    object Close : BlacklistEvent()
    object ShowDialogEvent : BlacklistEvent()
    object ShowConfirmation : BlacklistEvent()
    object Saved : BlacklistEvent()
}

/*
 * One-shot outcomes the view model sends the sheet; Matched carries the chosen transfer id.
 */
package app.account.state

sealed interface TransferMatchEvent {
    object Dismiss : TransferMatchEvent
    object ShowNotFoundDialog : TransferMatchEvent
    class Matched(val transferId: Int) : TransferMatchEvent
    object ShowError : TransferMatchEvent
}

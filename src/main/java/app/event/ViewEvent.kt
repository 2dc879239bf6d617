/*
 * Closed set of two singleton events, Open and Close, sent through EventViewModel.
 */
package app.event

sealed class ViewEvent {
    object Open : ViewEvent()
    object Close : ViewEvent()
}

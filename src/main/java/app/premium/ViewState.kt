/*
 * Loading covers product lookup, Processing covers purchase or subscription calls, Idle follows.
 */
package app.premium

sealed class ViewState {
    object Processing : ViewState()
    object Loading : ViewState()
    object Idle : ViewState()
}

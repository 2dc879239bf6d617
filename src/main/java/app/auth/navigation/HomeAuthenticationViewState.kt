/*
 * Holds one mutable authentication state, which defaults to the enabled case with its flag set
 * false.
 */
package app.auth.navigation

data class HomeAuthenticationViewState(
    var states: AuthenticationState = AuthenticationState.EnabledState(enabled = false)
)

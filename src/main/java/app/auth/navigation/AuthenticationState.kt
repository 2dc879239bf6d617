/*
 * Models authentication as three cases, each carrying its own enabled flag that the subclass does
 * not fix.
 */
package app.auth.navigation

sealed class AuthenticationState(val enabled: Boolean) {

    class EnabledState(
        enabled: Boolean
    ) : AuthenticationState(enabled)

    class PendingState(
        enabled: Boolean
    ) : AuthenticationState(enabled)

    class DisabledState(
        enabled: Boolean
    ) : AuthenticationState(enabled)
}

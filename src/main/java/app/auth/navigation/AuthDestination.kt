/*
 * A closed set of auth destinations, where only Reauth carries data: a reauthentication flag.
 */
package app.auth.navigation

sealed interface AuthDestination {
    object Landing : AuthDestination
    class Reauth(val isReauth: Boolean) : AuthDestination
    object Done : AuthDestination
}

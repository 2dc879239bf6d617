/*
 * Navigation events for the auth flow. Navigate wraps an AuthDestination, Result carries an
 * integer code, and the objects are signals that take no arguments.
 */
package app.auth.navigation

sealed interface AuthNavigationEvent {

    class Navigate(val destination: AuthDestination) : AuthNavigationEvent
    class Result(val code: Int) : AuthNavigationEvent

    object Bottom : AuthNavigationEvent
    object Cancel : AuthNavigationEvent
    object Back : AuthNavigationEvent
    object Error : AuthNavigationEvent
    object Finish : AuthNavigationEvent
    object Home : AuthNavigationEvent
}

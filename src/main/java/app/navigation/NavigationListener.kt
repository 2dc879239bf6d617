/*
 * Callback contract through which a screen asks to move to a given ScreenDestination.
 */
package app.navigation

interface NavigationListener {
    fun onNavigate(destination: ScreenDestination)
}

/*
 * Closed set of navigation targets; Login also carries a reauth flag.
 */
package login

sealed interface Destination {
    object Back : Destination
    object Home : Destination
    class Login(val reauth: Boolean) : Destination
}

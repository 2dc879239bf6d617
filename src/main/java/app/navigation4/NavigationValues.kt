/*
 * Serializable pair of a reauthentication flag and the user's email.
 */
package app.navigation4

import java.io.Serializable

data class NavigationValues(val isReauth: Boolean, val userEmail: String): Serializable

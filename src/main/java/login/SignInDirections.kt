/*
 * Supplies the navigation action to the forgot-password screen. The getter builds a new
 * NavDirections with no arguments on each access.
 */
package login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.auth.resources.ForgotPasswordConstants

class SignInDirections {
    companion object {
        val action: NavDirections
            get() {
                return ActionOnlyNavDirections(ForgotPasswordConstants.actionNavigateToForgotPassword)
            }
    }
}

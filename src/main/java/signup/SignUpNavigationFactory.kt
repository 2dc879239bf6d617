/*
 * Builds the sign-up navigation action as an action-only direction with no arguments, reusing the
 * action id from ForgotPasswordConstants.
 */
package signup

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import forgotpassword.ForgotPasswordConstants

class SignUpNavigationFactory {

    companion object {

        fun createNavigationAction(): NavDirections {
            return ActionOnlyNavDirections(
                ForgotPasswordConstants.actionId
            )
        }
    }
}

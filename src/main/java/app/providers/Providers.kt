/*
 * Builds NavDirections that fire the action id from ForgotPasswordConstants without any arguments.
 */
package app.providers

import forgotpassword.ForgotPasswordConstants
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class Providers {
    companion object {
        fun create(): NavDirections {
            return ActionOnlyNavDirections(
                ForgotPasswordConstants.actionId
            )
        }
    }
}

package signup

import adrequest.NavAction
import adrequest.NavDirections
import forgotpassword.ForgotPasswordConstants

class SignUpNavigationFactory {

    companion object {

        /**
         * The action carries only the id from ForgotPasswordConstants and no arguments.
         */
        fun createNavigationAction(): NavDirections {
            return NavAction(
                actionId = ForgotPasswordConstants.actionId
            )
        }
    }
}

/*
 * Builds the navigation action to the forgot-password success destination, with the email as its
 * only argument. Callers must go through the Factory companion because the action class is
 * private.
 */
package forgotpassword

import android.os.Bundle
import androidx.navigation.NavDirections
import br.com.galdator.controller.R

class ForgotPasswordActions {
    companion object Factory {

        fun navigateToForgotSuccess(email: String) : NavDirections {
            return NavigateToForgotSuccess(email)
        }
    }

    private class NavigateToForgotSuccess(private val email: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigate_to_forgot_success

        override fun getArguments(): Bundle {
                val result = Bundle()
                // The value is stored under the key "email", and any reader of this Bundle has to
                // use that same key.
                result.putString("email", (this.email))
                return result
            }

        /**
         * Equality depends on the email alone, which matches hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true;
            else if (other !is NavigateToForgotSuccess) return false
            else {
                if (email != other.email) return false
            }
            return true
        }

        override fun hashCode(): Int {
            var result = email.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionNavigateToForgotSuccess(email=$email)"
        }
    }
}

/*
 * Builds NavDirections for the auth flow. Companion factories wrap their arguments in private data
 * classes that take their action ids from ForgotPasswordConstants and build a fresh Bundle on each
 * getArguments call. Callers see only the NavDirections interface. As data classes, two directions
 * with the same arguments compare equal. The home action carries no arguments, so it uses
 * ActionOnlyNavDirections.
 */
package app.auth.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.auth.resources.ForgotPasswordConstants

class AuthDirections {

    companion object {

        fun actionNavigateToLogin(email: String?, isReauth: Boolean): NavDirections {
            return ActionNavigateToLogin(email, isReauth)
        }

        /**
         * useremail defaults to an empty string, which is the same value
         * HomeAuthenticationFragmentArgs.fromBundle falls back to when the key is absent. The
         * Bundle keys isLogin, isReauth and useremail match the keys that fromBundle reads.
         */
        fun actionNavigateToRegister(
            isLogin: Boolean,
            isReauth: Boolean,
            useremail: String = ""
        ): NavDirections {
            return ActionNavigateToRegister(isLogin = isLogin, isReauth = isReauth, useremail = useremail)
        }

        fun actionNavigateToHome(): NavDirections {
            return ActionOnlyNavDirections(app.auth.resources.ForgotPasswordConstants.actionNavigateToHome)
        }

        fun actionNavigateToNameForm(email: String?, username: String?): NavDirections {
            return ActionNavigateToNameForm(email = email, username = username)
        }
    }

    private data class ActionNavigateToLogin(
        private val email: String?,
        private val isReauth: Boolean
    ) : NavDirections {

        override fun getActionId(): Int = ForgotPasswordConstants.actionNavigateToLogin

        override fun getArguments(): Bundle {
                val bundle = Bundle()
                // A null email is stored as a null entry, so the key is still present in the
                // Bundle.
                bundle.putString("email", email)
                bundle.putBoolean("isReauth", isReauth)
                return bundle
            }
    }

    private data class ActionNavigateToRegister(
        private val isLogin: Boolean,
        private val isReauth: Boolean,
        private val useremail: String
    ) : NavDirections {

        override fun getActionId(): Int = ForgotPasswordConstants.actionNavigateToRegister

        override fun getArguments(): Bundle {
                val bundle = Bundle()
                bundle.putBoolean("isLogin", isLogin)
                bundle.putBoolean("isReauth", isReauth)
                bundle.putString("useremail", useremail)
                return bundle
            }
    }

    private data class ActionNavigateToNameForm(
        private val email: String?,
        private val username: String?
    ) : NavDirections {

        override fun getActionId(): Int = ForgotPasswordConstants.actionNavigateToNameForm

        override fun getArguments(): Bundle {
                val bundle = Bundle()
                // Either value may be null, and both keys are written regardless.
                bundle.putString("username", username)
                bundle.putString("email", email)
                return bundle
            }
    }
}

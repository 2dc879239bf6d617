package app.navigation3

import android.os.Bundle
import androidx.navigation.NavDirections
import br.com.galdator.controller.R

/**
 * Class to enclose navigation actions without exposure
 */
class NavigationActions {

    /**
     * A private class which enclose the users action
     */
    private data class ActionNavigateToAuthentication(
        private val isLogin: Boolean,
        private val isReauth: Boolean,
        private val useremail: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigateToAuthentication
        override fun getArguments(): Bundle {
                // A new Bundle is built on every read. Its keys must match the argument names the
                // destination reads, so rename both sides together.
                return Bundle().apply {
                    putBoolean("isLogin", isLogin)
                    putBoolean("isReauth", isReauth)
                    putString("useremail", useremail)
                }
            }
    }

    /**
     * A private class which enclose the users action
     */
    private data class ActionNavigateToLoginForm(
        private val email: String?,
        private val isReauth: Boolean,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigate_to_login_form
        override fun getArguments(): Bundle {
                // A null email is stored under its key as null, so the destination must accept a
                // missing value.
                return Bundle().apply { // use apply scope function instead of () constr bcz we
                    // need to set properties
                    putString("email", email)
                    putBoolean("isReauth", isReauth)
                }
            }
    }

    /**
     * A private class which enclose the users action
     */
    private data class ActionNavigateToNameForm(private val email: String?, private val username: String?) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigate_to_name_form
        override fun getArguments(): Bundle {
                return Bundle().apply { // use apply scope function instead of () constr bcz we
                    // need to set properties
                    putString("username", username)
                    putString("email", email)
                }
            }
    }

    /**
     * The action classes are private, so these factories are the only way to build them, and
     * callers see only NavDirections.
     */
    companion object ActionFactory {

        /**
         * @param isLogin whether to login or signup
         * @param isReauth whether to require reauthentication in the destination
         * @param useremail Email provided by the user
         */
        fun navigateToAuthentication(
            isLogin: Boolean,
            isReauth: Boolean,
            useremail: String = "",
        ): NavDirections {
            // The email defaults to an empty string, so it is never null here, unlike the login
            // and name forms.
            return ActionNavigateToAuthentication(isLogin, isReauth, useremail)
        }

        /**
         * @param email User email
         * @param isReauth whether to require reauthentication in the destination
         */
        fun navigateToLoginForm(email: String?, isReauth: Boolean): NavDirections {
            return ActionNavigateToLoginForm(email, isReauth)
        }

        /**
         * @param email User email
         * @param username User name
         */
        fun navigateToNameForm(email: String?, username: String?): NavDirections {
            return ActionNavigateToNameForm(email, username)
        }
    }
}

/*
 * Outcomes of a forgot-password request, each carrying a string resource id for the message shown.
 */
package forgotpassword.presentation

import androidx.annotation.StringRes

sealed class ForgotPasswordState {
    class Error(
        @StringRes
        val messageResId: Int,
    ) : ForgotPasswordState()

    class Success(
        @StringRes
        val messageResId: Int,
    ) : ForgotPasswordState()
}

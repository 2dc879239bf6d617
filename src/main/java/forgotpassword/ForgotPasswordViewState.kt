/*
 * Mutable screen flags, both false by default, changed in place by the view model.
 */
package forgotpassword

data class ForgotPasswordViewState(
        var actionButtonEnabled: Boolean = false,
        var showLoading: Boolean = false
)

/*
 * Screen flags that SignInViewModel mutates in place and reposts.
 */
package login

data class SignInViewState(
    var showLogin: Boolean = true,
    var showMaxTriesWarning: Boolean = false,
    var showLoading: Boolean = false,
)

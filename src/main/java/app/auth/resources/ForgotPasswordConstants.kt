package app.auth.resources

import br.com.galdator.controller.R

/**
 * The authentication graph's action ids under the names AuthDirections reads.
 */
object ForgotPasswordConstants {
    val actionNavigateToLogin = R.id.action_navigate_to_login_form
    val actionNavigateToRegister = R.id.action_navigateToAuthentication
    val actionNavigateToNameForm = R.id.action_navigate_to_name_form
    val actionNavigateToHome = R.id.action_navigate_to_home
    val actionNavigateToForgotPassword = R.id.action_navigate_to_forgot_password
}

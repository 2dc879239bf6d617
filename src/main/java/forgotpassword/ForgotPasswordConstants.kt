package forgotpassword

import br.com.galdator.controller.R

/**
 * The action id the sign-up steps navigate with: each step of authentication_graph defines its own
 * action under this id, leading to the step after it.
 */
object ForgotPasswordConstants {
    val actionId = R.id.action_navigate_to_next_step
}

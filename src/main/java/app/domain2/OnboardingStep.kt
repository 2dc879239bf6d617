/*
 * Lists two onboarding steps, each with the string resource for its title.
 */
package app.domain2

import br.com.galdator.controller.R

enum class OnboardingStep(val titleRes: Int) {
    CREATE_ACCOUNT(R.string.first_step_create_account),
    CREATE_CREDIT_CARD(R.string.first_step_register_credit_card),
}

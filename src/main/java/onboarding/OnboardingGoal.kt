/*
 * Lists the four onboarding goals, each with a stored numeric value and the title, message and
 * image resources shown for it.
 */
package onboarding

import br.com.galdator.controller.R

enum class OnboardingGoal(val value: Int, val titleRes: Int, val messageRes: Int, val imageRes: Int) {
    OUT_DEBT(0, titleRes = R.string.onboarding_goal_title_out_debt,
        messageRes = R.string.onboarding_goal_message_out_debt,
        imageRes = R.drawable.img_onboarding_0),

    START_SAVING(1, titleRes = R.string.onboarding_goal_title_start_saving,
        messageRes = R.string.onboarding_goal_message_start_saving,
        imageRes = R.drawable.img_onboarding_1),

    START_INVESTING(2, titleRes = R.string.onboarding_goal_title_start_investing,
        messageRes = R.string.onboarding_goal_message_start_investing,
        imageRes = R.drawable.img_onboarding_2),

    OPTIMIZE_INVESTIMENTS(3,
        titleRes = R.string.onboarding_goal_title_optimize_investiments,
        messageRes = R.string.onboarding_goal_message_optimize_investiments,
        imageRes = R.drawable.img_onboarding_3);

    companion object {
        /**
         * Looks up by position in declaration order, so it matches value only because the values
         * run 0 to 3 in that order. For example, 2 gives START_INVESTING, and an index outside 0
         * to 3 throws.
         */
        fun fromIndex(index: Int): OnboardingGoal {
            return values()[index]
        }
    }

}

package onboarding

/**
 * The hosting activity implements this, and both onboarding goal fragments call it.
 */
interface OnboardingGoalCallback {
    fun onGoalSelected(goal: OnboardingGoal)
    fun onOnboardingCompleted()
    fun onGoalCompletedWithoutAccount()
    fun setBackVisible(value : Boolean)
}

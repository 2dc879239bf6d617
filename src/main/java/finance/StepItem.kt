/*
 * Pairs an onboarding step with whether it has been completed.
 */
package finance

import app.domain2.OnboardingStep

class StepItem(
    val step: OnboardingStep,
    val isCompleted: Boolean,
)

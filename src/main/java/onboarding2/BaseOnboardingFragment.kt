/*
 * Base fragment for onboarding screens that provides navigation to the main, sign-up success and
 * tour activities. Each is started with NEW_TASK and CLEAR_TASK, which clears the existing back
 * stack so Back cannot return to onboarding.
 */
package onboarding2

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.intents.AppIntents

abstract class BaseOnboardingFragment : Fragment() {
    private val views = mutableMapOf<Int, View>()

    protected fun openMainActivity() {
        startActivity(
            AppIntents.forceSyncIntent(requireContext(), false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    protected fun openSignUpSuccess(newUser: Boolean) {
        // The activity is started by a class-name string, so renaming the target activity is not
        // caught at compile time.
        startActivity(
            Intent()
                .setClassName(requireContext(), "br.com.lanvato.onboarding.signup.OnboardingSignUpSuccessActivity")
                .putExtra("ARG_NEW_USER", newUser)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        // Runs right after startActivity so that the fade replaces the default transition for this
        // launch.
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    protected fun openOnboardingTour() {
        startActivity(
            Intent()
                .setClassName(requireContext(), "br.com.lanvato.onboarding.tour.OnboardingTourActivity")
                .putExtra("ARG_NEW_USER", 0)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    open fun clearViews() {
        views.clear()
    }

    /**
     * Empties the view map after the base teardown, so no cached views are kept past the view's
     * lifetime.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    companion object
}

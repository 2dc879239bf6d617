/*
 * Terms acceptance screen for onboarding. Opening it logs an event. The accept button then runs
 * the terms use case in a lifecycle coroutine. On success it moves on to the goal screen or the
 * tour, depending on `OnboardingConfig.isSignUpFirst()`, and both routes clear the task. On
 * failure it shows a toast and stays put. A `FLAG_NOT_PROVIDER` extra set to true adds a failure
 * toast on each resume.
 */
package br.com.lanvato.onboarding.signup

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import br.com.galdator.controller.R
import br.com.lanvato.onboarding.goal.OnboardingGoalActivity
import br.com.lanvato.onboarding.tour.OnboardingTourActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import app.onboarding.OnboardingConfig
import app.ui.binding.TermsBinding
import app.extensions.logEvent
import app.extensions.setupTermsLinks
import app.extensions.showToastResource
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import app.result.Result
import terms.usecase.TermsStatusUseCase
import app.navigation.ScreenDestination

class OnboardingSignUpTermsActivity : BaseDetailActivity() {

    private lateinit var binding: TermsBinding
    /**
     * Resolved from Koin on the first accept tap, not at construction.
     */
    private val acceptTermsUseCase: TermsStatusUseCase by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logEvent("USE_TERMS_ACCEPTANCE_OPENED")
        binding = TermsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Passed as a function reference, so the tapped view arrives as the unused `view`
        // parameter.
        binding.btnActionPositive.setOnClickListener(::onAcceptClicked)
        this.setupTermsLinks(binding.labelTermos)
    }

    override fun onResume() {
        super.onResume()
        // The intent does not change between resumes, so with the extra true the toast reappears
        // every time the screen comes back to the foreground.
        intent?.getBooleanExtra("FLAG_NOT_PROVIDER", false)?.takeIf { it }?.apply {
            this@OnboardingSignUpTermsActivity.showToastResource(R.string.accept_terms_fail, 1)
        }
    }

    private fun onAcceptClicked(view: View) {
        acceptAllTerms()
    }

    private fun acceptAllTerms() {
        // Tied to `lifecycleScope`, so if the activity is destroyed before `fetchTermsStatus`
        // returns, the coroutine is cancelled and no navigation or toast happens.
        lifecycleScope.launch {
            logEvent("USE_TERMS_DIALOG_OPTIONS") {
                putString("ACTION", "AGREED")
            }
            val result = acceptTermsUseCase.fetchTermsStatus()
            // Only `Result.Success` counts as accepted; every other result shows the toast and
            // leaves the button available to retry.
            if (result is Result.Success) {
                if (OnboardingConfig.isSignUpFirst()) {
                    navigateToGoal()
                } else {
                    navigateToTour()
                }
            } else {
                this@OnboardingSignUpTermsActivity.showToastResource(R.string.accept_terms_fail)
            }
        }
    }

    private fun navigateToTour() {
        // Clears the task so back from the tour cannot reach this screen, then fades between the
        // two activities before finishing.
        OnboardingTourActivity.createIntent(this, ScreenDestination.START).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }.also {
            startActivity(it)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }
    }

    private fun navigateToGoal() {
        Intent(this, OnboardingGoalActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }.also {
            // The negative request code means no result comes back; finish and the fade transition
            // follow because the task is being replaced.
            startActivityForResult(it, -1, null)
        }
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun getLayoutResource(): Int = R.layout.activity_onboarding_terms

    companion object {
    }
}

/*
 * Decides which terms screen a user sees first, based on their profile. onCreate hides the
 * navigation host behind a progress indicator and starts a coroutine that loads the user profile
 * and, for some users, the terms details. That coroutine then swaps the progress indicator for the
 * host and navigates to exactly one destination: acceptance, e-mail reminder or ask-age. The
 * repository and use case are resolved from Koin on first use, and the back button does nothing on
 * this screen.
 */
package br.com.lanvato.terms

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import br.com.galdator.controller.R
import app.ui.binding.TermsBinding2
import br.com.lanvato.views.activities.BaseDetailActivity
import viewbinding.ViewBindingDelegate
import app.extensions.hide

import app.extensions.show
import kotlinx.coroutines.launch
import navigation.actions.TermsNavDirections
import org.koin.android.ext.android.getKoin
import app.repository2.AppDataRepository
import app.result.Result
import terms.usecase.TermsDetailsUseCase
import app.util2.DateUtils

class TermsNavigationActivity : BaseDetailActivity() {

    private val binding: TermsBinding2 by ViewBindingDelegate.from(TermsBinding2::class.java)
    /**
     * Unsynchronized lazy: the first access happens inside the onCreate coroutine, and any new
     * access should stay on that same thread.
     */
    private val termsLoader: AppDataRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<AppDataRepository>() }
    private val termsStatusChecker: TermsDetailsUseCase by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<TermsDetailsUseCase>()
    }

    override fun getLayoutResource(): Int = R.layout.activity_terms_navigation

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Must run before the coroutine starts, so the empty host is never visible while the
        // destination is still unknown.
        showProgress()
        lifecycleScope.launch {
            val userProfile = termsLoader.getUserProfile()
            if (userProfile is Result.Success) {
                // For example, an age of 16 takes the acceptance branch, while 15 falls through to
                // the terms details check.
                if (userProfile.data.data?.dataNascimento != null) {
                    // Users aged 16 or older go straight to the terms acceptance
                    if (DateUtils.getAge(DateUtils.parseCalendar(userProfile.data.data?.dataNascimento, "yyyyMMdd")) >= 16) {
                        showNavHost()
                        findNavController(binding.termsHost.id).navigate(
                            TermsNavDirections.actionTermsLoadToAcceptance()
                        )
                        // Leaving the coroutine here keeps it from also reaching the ask-age
                        // navigation at the end.
                        return@launch
                    }

                    // Younger users whose terms details are complete get the e-mail reminder
                    val termsDetails = termsStatusChecker.fetchTermsDetails()
                    // Both values of the pair must be non-blank. A failed fetch, or a single blank
                    // value, falls through to ask-age.
                    if (termsDetails is Result.Success &&
                        !termsDetails.data.first.isNullOrBlank() && !termsDetails.data.second.isNullOrBlank()
                    ) {
                        showNavHost()
                        findNavController(binding.termsHost.id).navigate(
                            TermsNavDirections.actionTermsLoadToEmailReminder()
                        )
                        return@launch
                    }
                }
            }

            // Fallback for a failed profile fetch, a missing birth date, or an under-16 user whose
            // terms details are incomplete.
            showNavHost()
            findNavController(binding.termsHost.id).navigate(
                TermsNavDirections.actionTermsLoadToAskAge()
            )
        }
    }

    /**
     * This and showNavHost toggle the same two views in opposite directions, so only one of them
     * is shown at a time.
     */
    private fun showProgress() {
        binding.termsHost.hide()
        binding.progress.show()
    }

    private fun showNavHost() {
        binding.progress.hide()
        binding.termsHost.show()
    }
}

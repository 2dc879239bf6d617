/*
 * Shows the terms acceptance screen and sends the user on to the main activity. When the view is
 * created, it logs an opening event and wires links into the explanation text. If the configured
 * date limit has not yet been reached, it also adds a warning and reveals the read-later button.
 * Agreeing shows a loader and calls the status use case. On success it moves to the main activity;
 * on failure it shows a toast and restores the button. Reading later logs its choice and moves to
 * the main activity without calling the use case.
 */
package br.com.lanvato.terms.acceptance

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import br.com.galdator.controller.R
import app.ui.binding.TermsAcceptanceBinding
import br.com.lanvato.views.activities.MainActivity
import app.integration.IntegrationConfig
import app.extensions.logEvent
import app.extensions.setOnSafeClickListener as setOnDebouncedClick
import app.extensions.setVisible
import app.extensions.setupTermsLinks
import app.extensions.show
import app.extensions.showToastResource
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import app.result.Result
import terms.usecase.TermsStatusUseCase
import app.util2.DateUtils
import java.util.Calendar

class TermsAcceptanceFragment : Fragment() {

    /**
     * Assigned in onCreateView, so any use before the view is created throws.
     */
    private lateinit var binding: TermsAcceptanceBinding
    private val acceptanceRepository: TermsStatusUseCase by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<TermsStatusUseCase>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = TermsAcceptanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEvent("USE_TERMS_ACCEPTANCE_OPENED")
        showChangedDateLimit()
        requireContext().setupTermsLinks(binding.labelExplanation)
        binding.btnActionPositive.setOnDebouncedClick {
            // Runs in the fragment's lifecycle scope, so the request is cancelled only when the
            // fragment itself is destroyed.
            lifecycleScope.launch {
                setLoading(true)
                logEvent("USE_TERMS_DIALOG_OPTIONS") {
                    putString("ACTION", "AGREED")
                }
                val result = acceptanceRepository.fetchTermsStatus()
                if (result is Result.Success) {
                    navigateToMain()
                } else {
                    showToastResource(R.string.accept_terms_fail)
                }
                // Runs on both outcomes, so the agree button comes back after a failure.
                setLoading(false)
            }
        }
        binding.btnActionNegative.setOnDebouncedClick {
            logEvent("USE_TERMS_DIALOG_OPTIONS") {
                putString("ACTION", "READ_LATER")
            }
            navigateToMain()
        }
    }

    // Before the acceptance date limit the user may postpone reading the terms
    private fun showChangedDateLimit() {
        val integrationConfig = IntegrationConfig
        // The limit string must match dd/MM/yyyy, the same pattern the message shows to the user.
        val dateLimit = DateUtils.parseCalendar(
            integrationConfig.oldUsersTermsAcceptanceDateLimit,
            "dd/MM/yyyy",
        )
        // The check is false while the current time is still before the limit. Only then is the
        // postpone option offered; otherwise the warning and button keep their layout state.
        if (!DateUtils.isOnOrAfter(Calendar.getInstance(), dateLimit)) {
            // The label's current text is the first format argument, so the message wraps the
            // original warning instead of replacing it.
            binding.warningLabel.text = getString(
                R.string.terms_changed_date_limit,
                binding.warningLabel.text.toString(),
                integrationConfig.oldUsersTermsAcceptanceDateLimit,
            )
            binding.btnActionNegative.show()
        }
    }

    private fun navigateToMain() {
        startActivityForResult(
            Intent(requireContext(), MainActivity::class.java).apply {
                // Clearing the task leaves the main activity alone in a new task, and the finish
                // call below ends this activity as well.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            },
            -1,
            null,
        )
        activity?.finish()
    }

    /**
     * The progress bar and the agree button are never visible together, so a second tap cannot
     * start a parallel request.
     */
    private fun setLoading(loading: Boolean) {
        binding.progressBar.setVisible(loading)
        binding.btnActionPositive.setVisible(!loading)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

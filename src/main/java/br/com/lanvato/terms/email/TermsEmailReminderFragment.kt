/*
 * Shows a reminder screen with two actions and logs its opening. Before the configured deadline,
 * the subtitle gains the deadline and the read-later button is shown. Resend navigates to the
 * email form with arg_email_sent set to true, which makes TermsEmailFragment call doWhenEmailSent.
 * Read later starts MainActivity in a fresh task and finishes the current activity.
 */
package br.com.lanvato.terms.email

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.MainActivity
import app.integration.IntegrationConfig
import app.ui.binding.TermsEmailReminderBinding
import app.extensions.navigate
import app.extensions.logEvent
import app.extensions.show
import java.util.Calendar
import app.util2.DateUtils
import app.extensions.setOnSafeClickListener

class TermsEmailReminderFragment : Fragment() {

    private lateinit var binding: TermsEmailReminderBinding

    /**
     * Same deadline check as in TermsEmailFragment, applied to labelSubtitle1; on or after the
     * deadline the subtitle and button stay as the layout set them.
     */
    private fun updateDateLimit() {
        val config = IntegrationConfig
        val dateLimit = DateUtils.parseCalendar(
            config.oldUsersTermsAcceptanceDateLimit, "dd/MM/yyyy"
        )
        val today = Calendar.getInstance()
        if (!DateUtils.isOnOrAfter(today, dateLimit)) {
            binding.labelSubtitle1.text = getString(
                R.string.terms_changed_date_limit,
                binding.labelSubtitle1.text.toString(),
                config.oldUsersTermsAcceptanceDateLimit
            )
            binding.btnActionNegative.show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = TermsEmailReminderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent("USE_TERMS_ACCEPTANCE_OPENED")
        updateDateLimit()

        binding.apply {
            btnActionPositive.setOnSafeClickListener {
                logEvent("USE_TERMS_DIALOG_OPTIONS") {
                    putString("ACTION", "PARENT_DATA_RESENT")
                }
                // The bundle carries the flag that TermsEmailFragment reads in onViewCreated to
                // call doWhenEmailSent.
                findNavController().navigate(
                    R.id.fragment_terms_email_reminder,
                    R.id.action_terms_emailReminder_to_emailParents,
                    bundleOf("arg_email_sent" to true)
                )
            }
            btnActionNegative.setOnSafeClickListener {
                logEvent("USE_TERMS_DIALOG_OPTIONS") {
                    putString("ACTION", "READ_LATER")
                }
                val intent = Intent(requireContext(), MainActivity::class.java).apply {
                    // Unlike the form screen, CLEAR_TASK wipes the existing task before
                    // MainActivity starts, rather than bringing an existing instance to the front.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                // A request code of -1 means no result comes back, and finishing the activity
                // leaves only the new task.
                startActivityForResult(intent, -1, null)
                activity?.finish()
            }
        }
    }
}

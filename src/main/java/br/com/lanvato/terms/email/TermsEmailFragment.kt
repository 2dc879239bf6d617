/*
 * Shows a form whose two text fields pass each finished edit to the view model, tagged 1 or 2. It
 * draws the view model's state and one-off events back onto the screen. Koin supplies the view
 * model, and the layout binding also gets it. Its state LiveData sets the button, progress bar,
 * field errors and end icons, and its events either show a toast or navigate on. Before the
 * deadline in IntegrationConfig, the label gains the deadline and a button leading to MainActivity
 * appears. When arg_email_sent is set, the view model is told after the observers are attached.
 */
package br.com.lanvato.terms.email

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.MainActivity
import app.integration.IntegrationConfig
import app.ui.binding.FragmentTermsEmailBinding

import app.extensions.logEvent
import app.extensions.setOnSafeClickListener
import app.extensions.setVisible
import app.extensions.setupTermsLinks
import app.extensions.show
import app.extensions.showToastResource
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.navigation2.TermsEmailEvent
import app.navigation2.TermsEmailViewModel
import app.navigation2.TermsEmailViewState
import app.navigation2.TermsNavigation
import app.util2.DateUtils

class TermsEmailFragment : Fragment() {

    private lateinit var binding: FragmentTermsEmailBinding

    private val viewModel: TermsEmailViewModel by viewModel()

    /**
     * Sends each finished edit of editName to the view model with index 1; the other two callbacks
     * do nothing.
     */
    private val parentsEmailWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            viewModel.onInputChanged(editable, 1)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    /**
     * Same as above for labelEmail, with index 2.
     */
    private val secondaryEmailWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            viewModel.onInputChanged(editable, 2)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    /**
     * Parses the configured deadline with the pattern dd/MM/yyyy and compares it with the current
     * time. Only while today is still before it does the label get the deadline through a format
     * string and the negative button get shown. It reads binding, so it must run after
     * onCreateView.
     */
    private fun updateDateLimit() {
        val config = IntegrationConfig
        val dateLimit = DateUtils.parseCalendar(
            config.oldUsersTermsAcceptanceDateLimit, "dd/MM/yyyy"
        )
        val today = Calendar.getInstance()
        if (!DateUtils.isOnOrAfter(today, dateLimit)) {
            binding.labelEmailParents.text = getString(
                R.string.terms_changed_date_limit,
                binding.labelEmailParents.text.toString(),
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
        // The binding gets the view model and the view lifecycle owner so layout expressions can
        // observe LiveData; executePendingBindings applies them before the view is returned.
        binding =
            FragmentTermsEmailBinding.inflate(inflater, container, false).apply {
                viewModel = this@TermsEmailFragment.viewModel
                lifecycleOwner = viewLifecycleOwner
                executePendingBindings()
            }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent("USE_TERMS_ACCEPTANCE_OPENED")
        // Runs before setupTermsLinks, which then works on the label text as updateDateLimit left
        // it.
        updateDateLimit()
        requireContext().setupTermsLinks(binding.labelEmailParents)

        binding.run {
            editName.addTextChangedListener(parentsEmailWatcher)
            labelEmail.addTextChangedListener(secondaryEmailWatcher)

            // End icons start hidden; bindState shows them once the fields hold text.
            inputLayoutName.setEndIconVisible(false)
            inputLayoutEmailParents.setEndIconVisible(false)

            btnActionPositive.setOnSafeClickListener {
                logEvent("USE_TERMS_DIALOG_OPTIONS") {
                    putString("ACTION", "PARENT_DATA_SENT")
                }
                this@TermsEmailFragment.viewModel.doWhenSendRequest()
            }

            btnActionNegative.setOnSafeClickListener {
                logEvent("USE_TERMS_DIALOG_OPTIONS") {
                    putString("ACTION", "READ_LATER")
                }
                val intent = Intent(requireContext(), MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
                }
                // A request code of -1 means no result comes back. The host activity is then
                // finished, so it is dropped from the back stack.
                startActivityForResult(intent, -1, null)
                activity?.finish()
            }

            // Observing with viewLifecycleOwner detaches the observers when the view is destroyed,
            // so a recreated view does not collect duplicates.
            this@TermsEmailFragment.viewModel.state.observe(viewLifecycleOwner) { state ->
                bindState(state)
            }
            this@TermsEmailFragment.viewModel.events.observe(viewLifecycleOwner) { event ->
                handleEvent(event)
            }
        }

        // requireArguments throws if the fragment has no arguments bundle. The flag is checked
        // after the observers exist, so what doWhenEmailSent emits reaches bindState and
        // handleEvent.
        if (requireArguments().getBoolean("arg_email_sent", false)) {
            viewModel.doWhenEmailSent()
        }
    }

    /**
     * Sending is enabled only when neither field shows an error, and the button swaps with the
     * progress bar while loading: isLoading true hides the button whatever the errors are.
     */
    private fun bindState(state: TermsEmailViewState) {
        binding.run {
            btnActionPositive.isEnabled = !state.isEmailErrorEnabled && !state.isNameErrorEnabled
            btnActionPositive.setVisible(!state.isLoading)
            progressBar.setVisible(state.isLoading)

            with(state) {
                if (isNameErrorEnabled) {
                    inputLayoutName.error = getString(nameErrorMessage)
                } else {
                    inputLayoutName.error = null
                }

                if (isEmailErrorEnabled) {
                    inputLayoutEmailParents.error = getString(emailErrorMessage)
                } else {
                    inputLayoutEmailParents.error = null
                }

                // The email icon also needs no error, so a typed but invalid address shows no
                // icon.
                inputLayoutName.isEndIconVisible = !state.name.isNullOrBlank()
                inputLayoutEmailParents.isEndIconVisible =
                    !isEmailErrorEnabled && !state.email.isNullOrBlank()

                // Text is written back only when isFromBack is set. Each setText fires the
                // watchers, which feed the value straight back to onInputChanged.
                if (isFromBack) {
                    editName.setText(state.name)
                    labelEmail.setText(state.email)
                }
            }
        }
    }

    /**
     * ShowMessage shows its string resource as a toast; Sent navigates to the email-sent screen
     * through TermsNavigation.
     */
    private fun handleEvent(event: TermsEmailEvent) {
        when (event) {
            is TermsEmailEvent.ShowMessage -> {
                showToastResource(event.messageResId)
            }
            is TermsEmailEvent.Sent -> {
                findNavController().navigate(TermsNavigation.actionTermsEmailParentsToEmailSent())
            }
        }
    }
}

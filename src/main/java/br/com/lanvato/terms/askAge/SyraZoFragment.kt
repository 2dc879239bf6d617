/*
 * Collects a birth date before the terms flow continues. Masked input goes to AskAgeViewModel. Its
 * state LiveData drives the check icon, the error text and the spinner. Its events LiveData shows
 * a toast or navigates to the parents-email or acceptance screen. Before a configured date, the
 * screen also offers a read-later path that reopens MainActivity.
 */
package br.com.lanvato.terms.askAge

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.MainActivity
import app.ui.binding.SyraZoBinding
import app.extensions.logEvent

import app.extensions.setOnSafeClickListener as setClickListener
import app.extensions.setVisible
import app.extensions.setupTermsLinks
import app.extensions.show
import app.extensions.showToastResource
import app.integration.IntegrationConfig
import org.koin.androidx.viewmodel.ext.android.getViewModel
import askage.SyraZoFragmentDirections
import askage.AskAgeViewModel
import askage.AskAgeViewState
import askage.UiState
import app.util2.DateUtils
import app.util2.MaskedTextWatcher
import java.util.Calendar

class SyraZoFragment : Fragment() {

    /**
     * Created on first use without synchronization, since the fragment reads it from lifecycle and
     * UI callbacks.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<AskAgeViewModel>() }

    private lateinit var binding: SyraZoBinding

    private var maskedTextWatcher: MaskedTextWatcher? = null

    /**
     * Forwards every masked text, such as a partial "12/05/2", so that validation updates as the
     * user types.
     */
    private val birthDateWatcherListener = object : MaskedTextWatcher.MaskListener {
        override fun onMaskedText(string: String) {
            viewModel.onDateInputChanged(string)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Giving the binding the view model and viewLifecycleOwner lets layout expressions observe
        // LiveData, and executePendingBindings applies them before the view is returned.
        binding = SyraZoBinding.inflate(inflater, container, false).also {
            it.viewModel = viewModel
            it.lifecycleOwner = viewLifecycleOwner
            it.executePendingBindings()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent("USE_TERMS_ACCEPTANCE_OPENED")

        showChangedDateLimitMessage()

        // This runs after showChangedDateLimitMessage may have rewritten the label, so the links
        // are set up on the final text.
        requireContext().setupTermsLinks(binding.labelAskAge)

        // The pattern is two, two and four digits separated by slashes, the same shape as the
        // dd/MM/yyyy format parsed for the limit date.
        maskedTextWatcher = MaskedTextWatcher("##/##/####", binding.labelBirthday, birthDateWatcherListener)
        binding.labelBirthday.addTextChangedListener(maskedTextWatcher)
        // Stays hidden until renderState reports a valid birth date.
        binding.inputLayout.isEndIconVisible = false

        binding.btnActionPositive.setClickListener {
            logEvent("USE_TERMS_DIALOG_OPTIONS", BirthDateSentEvent)
            viewModel.doWhenSendRequest()
        }

        binding.btnActionNegative.setClickListener {
            logEvent("USE_TERMS_DIALOG_OPTIONS", ReadLaterEvent)
            val intent = Intent(requireContext(), MainActivity::class.java)
            MainActivityIntentConfigurer(intent)
            // A negative request code delivers no result, so this acts as a plain start, and
            // finishing the host activity then leaves MainActivity in front.
            startActivityForResult(intent, -1, null)
            activity?.finish()
        }


        // Tied to viewLifecycleOwner so that rendering stops once the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner, Observer { renderState(it) })
        viewModel.events.observe(viewLifecycleOwner, Observer { handleEvent(it) })
    }

    private fun showChangedDateLimitMessage() {
        val terms = IntegrationConfig
        val oldDateLimit = DateUtils.parseCalendar(terms.oldUsersTermsAcceptanceDateLimit , "dd/MM/yyyy")
        val currentDate = Calendar.getInstance()

        // The notice and read-later button are set only while today is before the limit; on or
        // after it, neither is changed here.
        if (!DateUtils.isOnOrAfter(currentDate, oldDateLimit)) {
            binding.labelAskAge.text = getString(R.string.terms_changed_date_limit, binding.labelAskAge.text.toString(), terms.oldUsersTermsAcceptanceDateLimit)
            binding.btnActionNegative.show()
        }
    }

    private fun renderState(state: AskAgeViewState) {
        binding.inputLayout.isEndIconVisible = state.isBirthdateValid

        // errorMessage is a string resource id, so the error text is set again on every render.
        binding.inputLayout.error = getString(state.errorMessage)

        // The button and the progress bar swap, so that while loading only the spinner shows.
        binding.btnActionPositive.setVisible(!state.isLoading)
        binding.progressBar.setVisible(state.isLoading)
    }

    private fun handleEvent(event: UiState) {
        when (event) {
            is UiState.ShowMessage -> {
                showToastResource(event.messageResId)
            }
            is UiState.Underage -> {
                findNavController().navigate(
                    SyraZoFragmentDirections.actionSyraZoToEmailParents())
            }
            is UiState.Adult -> {
                findNavController().navigate(
                    SyraZoFragmentDirections.actionSyraZoToAcceptance())
            }
        }
    }
}

/*
 * Bottom sheet that lets the user pick an institution for an account or card integration, driven
 * by a ChooseInstitutionViewModel. newInstance stores the mode, id and request code in arguments,
 * onCreateView themes the layout by mode, and onViewCreated binds views before observing the view
 * model. State updates toggle loading visibility and refill the list adapter, while one-off events
 * are dispatched to activities, dialogs or dismissal. Search input filters the adapter locally
 * without going through the view model.
 */
package app.institution.choose

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import app.affiliate.DialogServices
import app.bank.list.IntegrationListAdapter
import app.institution.choose.ChooseInstitutionEvent.AppNotInstalled
import app.institution.choose.ChooseInstitutionEvent.Connected
import app.institution.choose.ChooseInstitutionEvent.Integrate
import app.institution.choose.ChooseInstitutionEvent.IssuerSelected
import app.institution.choose.ChooseInstitutionEvent.Unavailable
import app.integration3.ConvertIntegrationDialog
import app.ui.binding.InstitutionSearchBinding
import app.ui3.setVisible
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.FormAccountActivity
import br.com.lanvato.views.activities.FormCreditCardActivity
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import domain.repository.IntegrationManagerImp
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class InstitutionsBottomSheet : BaseBottomSheetFragment() {
    private var binding: InstitutionSearchBinding? = null

    private val layoutRes: Int = R.layout.bottomsheet_choose_institution

    /**
     * These getters read arguments on every access. requireArguments throws if none were set, and
     * the casts expect the keys written by newInstance.
     */
    private val argId: Int
        get() = requireArguments().get("arg_id") as Int

    private val integrationMode: IntegrationMode
        get() = requireArguments().get("arg_integration_mode") as IntegrationMode

    private val requestCode: Int
        get() = requireArguments().get("ARG_REQUEST_CODE") as Int

    /**
     * Created on first use without synchronisation. integrationMode and argId are handed to Koin
     * as parameters in that order.
     */
    private val viewModel: ChooseInstitutionViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(null) {
            parametersOf(integrationMode, argId)
        }
    }

    /**
     * Built when the fragment is constructed. Its click lambda touches viewModel only when an item
     * is tapped, so this field does not create the view model.
     */
    private val adapter: IntegrationListAdapter =
        IntegrationListAdapter { selectedInstitution ->
            viewModel.selectItem(requireContext(), selectedInstitution)
        }

    /**
     * Results go to the hosting activity under requestCode, not to this fragment. Unlike
     * openAccountOrCardForm, this leaves the sheet open.
     */
    private fun openBankAccountActivity(event: Integrate) {
        val activity = activity

        if (activity == null || activity.isFinishing) return

        val autoIntegrationData =
            IntegrationManagerImp.createIntent(requireContext(), event.mode, event.bank, id = event.issuerId.toInt())

        requireActivity().startActivityForResult(autoIntegrationData, requestCode)
    }

    private fun openAccountOrCardForm(event: Connected) {
        val activity = activity

        if (activity == null || activity.isFinishing) return

        // Modes other than ACCOUNT and CREDIT_CARD match neither branch, so nothing opens and the
        // sheet stays visible.
        if (event.mode === IntegrationMode.ACCOUNT) {
            val accountActivity = FormAccountActivity.createIntent(
                requireContext()
            )
            requireActivity().startActivityForResult(accountActivity, requestCode)
            dismiss()
        } else if (event.mode === IntegrationMode.CREDIT_CARD) {
            val cardActivity = FormCreditCardActivity.newIntent(requireContext())
            requireActivity().startActivityForResult(cardActivity, requestCode)
            dismiss()
        }
    }

    private fun openInstitutionDialog(event: IssuerSelected) {
        val activity = activity

        if (activity == null || activity.isFinishing) return

        // Shown on the activity's fragment manager rather than childFragmentManager, so the dialog
        // is not tied to this sheet's lifecycle.
        ConvertIntegrationDialog.show(
            event.mode,
            event.bank,
            event.issuerId,
            activity.supportFragmentManager
        )
    }

    private fun openSettingsPage() {
        DialogServices.showPremiumDialog(requireActivity())

        dismiss()
    }

    private fun openPremiumLimit() {
        PremiumFeatureLimitActivity.start(requireContext(), 1)
    }

    private fun renderState(state: ChooseInstitutionViewState) {
        binding?.apply {
            textTitle.setText(state.textTitle)

            // While loading, only the progress indicator is visible: textTitle, textAutomatic and
            // both buttons are hidden, and the reverse holds once loading ends.
            textTitle.setVisible(!state.isLoading)
            textAutomatic.setVisible(!state.isLoading)
            buttonNegative.setVisible(!state.isLoading)

            buttonPositive.setText(state.textButtonPositive)

            buttonPositive.setVisible(!state.isLoading)
            progressInstitutions.setVisible(state.isLoading)
        }

        // The adapter is refreshed even when binding is null after onDestroyView, since the
        // fragment holds it rather than the view.
        adapter.updateItems(state.items)
        @Suppress("NotifyDataSetChanged")
        adapter.notifyDataSetChanged()
    }

    private fun handleEvent(event: ChooseInstitutionEvent) {
        // Any event type not listed here closes the sheet.
        when (event) {
            is Integrate -> openBankAccountActivity(event)
            is Connected -> openAccountOrCardForm(event)
            is Unavailable -> openPremiumLimit()
            is AppNotInstalled -> openSettingsPage()
            is IssuerSelected -> openInstitutionDialog(event)
            else -> dismiss()
        }
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so
        // renderState and handleEvent only run while views exist. A recreated view registers fresh
        // observers.
        viewModel.state.observe(viewLifecycleOwner) {
            renderState(it)
        }

        viewModel.events.observe(viewLifecycleOwner) {
            handleEvent(it)
        }
    }

    private fun setupViews(root: View) {
        binding = InstitutionSearchBinding.bind(root).apply {
            recyclerInstitutions.adapter = adapter
            recyclerInstitutions.overScrollMode = View.OVER_SCROLL_NEVER

            buttonNegative.setOnClickListener {
                viewModel.close()
            }

            buttonPositive.setOnClickListener {
                viewModel.checkInstalled(requireContext())
            }

            // Focusing the search field sets the sheet's peek height to getScreenHeight(). Losing
            // focus leaves it unchanged.
            inputSearch.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    behavior?.setPeekHeight(getScreenHeight())
                }
            }

            inputSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Each edit filters the adapter's items directly. A null Editable is passed as
                    // an empty query.
                    adapter.filter.filter(s?.toString() ?: "")
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no reference to destroyed views. renderState's safe call
        // then skips view updates.
        binding = null
    }

    override val layoutId: Int get() {
        return layoutRes
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The theme is chosen before inflation and applied by cloning the inflater with a
        // ContextThemeWrapper, so every inflated view resolves attributes from that theme.
        val style = if (integrationMode === IntegrationMode.CREDIT_CARD) {
            R.style.Lanvato_DayNight_Card
        } else {
            R.style.Lanvato_DayNight
        }

        val styledContext = ContextThemeWrapper(activity, style)

        val wrappedInflater = inflater.cloneInContext(styledContext)

        return wrappedInflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)

        observeViewModel()
    }

    companion object {
        /**
         * With the default requestCode of -1, startActivityForResult delivers no result to the
         * activity.
         */
        fun newInstance(
            integrationMode: IntegrationMode,
            id: Int = 0,
            requestCode: Int = -1
        ): InstitutionsBottomSheet {
            return InstitutionsBottomSheet().apply {
                arguments = bundleOf(
                    "arg_integration_mode" to integrationMode,
                    "arg_id" to id,
                    "ARG_REQUEST_CODE" to requestCode
                )
            }
        }
    }
}

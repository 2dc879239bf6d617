/*
 * Shows a bottom sheet listing institutions for an integration mode, lets the user filter them by
 * typing, and hands the chosen item to a callback supplied by the caller. The mode and a warning
 * flag travel in the arguments bundle and are read back through navArgs. The mode also configures
 * the view model, whose observed state fills the adapter, title and progress view and triggers
 * analytics events. Choosing an item closes the sheet and then calls the listener, after a
 * confirmation dialog when the warning flag is set and the item has an integration bank.
 */
package br.com.lanvato.institution.institutions_selector

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.navigation.fragment.navArgs
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.BottomsheetInstitutionsSelectorBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import app.dialog.LottieDialog
import app.extensions.logEvent
import app.extensions.setVisible
import app.institutionselector.InstitutionSelectorAdapter
import app.institutionselector.InstitutionSelectorItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.args.InstitutionsSelectorBottomSheetArgs
import app.args.InstitutionsSelectorViewModel

@Suppress("DEPRECATION")
class InstitutionsSelectorBottomSheet : BaseBottomSheetFragment() {

    companion object {

        fun create(
            mode: IntegrationMode,
            showIntegrationWarning: Boolean,
            listener: (InstitutionSelectorItem) -> Unit
        ): InstitutionsSelectorBottomSheet {
            val bottomSheetFragment =
                InstitutionsSelectorBottomSheet().apply {
                    // The listener lives only on this instance and is not in the arguments bundle.
                    // Build the sheet through create() so it is set before any item is tapped;
                    // a sheet without it closes itself as soon as its view is created.
                    this.listener = listener
                    // These bundle keys are what the navArgs delegate reads back, so the mode and
                    // flag survive the fragment being recreated while the listener does not.
                    arguments = InstitutionsSelectorBottomSheetArgs.Builder()
                        .setArgIntegrationMode(mode)
                        .setArgShowIntegrationWarning(showIntegrationWarning)
                        .build()
                        .toBundle()
                }

            return bottomSheetFragment
        }
    }

    override val layoutId = R.layout.bottomsheet_institutions_selector

    private val binding by FragmentViewBindingProperty.Factory.create(
        this,
        BottomsheetInstitutionsSelectorBinding::class.java
    )

    private val args by navArgs<InstitutionsSelectorBottomSheetArgs>()

    /**
     * The view model is created lazily on first access, with the mode taken from args, so the
     * arguments must already be set when viewModel is first read.
     */
    private val viewModel by viewModel<InstitutionsSelectorViewModel> {
        parametersOf(args.argIntegrationMode)
    }

    private lateinit var listener: ((InstitutionSelectorItem) -> Unit)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning here skips the adapter, the listeners, the observer and the fetch, so nothing
        // loads for a listener-less instance, such as one the framework recreates through the
        // no-argument constructor.
        if (!::listener.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        val adapter = InstitutionSelectorAdapter {
            // The dialog appears only when both conditions hold; with the flag true but a null
            // integrationBank, the tap goes straight to selection.
            if (args.argShowIntegrationWarning && it.integrationBank != null) {
                val description = getString(
                    R.string.data_loss_integration_warning,
                    it.integrationBank.title
                )

                LottieDialog()
                    .setTitle(getString(R.string.deseja_continuar))
                    .setDescription(description)
                    .setPositiveButton(R.string.continuar, object : LottieDialog.PositiveListener {
                        // The dialog closes first, then the sheet, then the listener receives the
                        // tapped item; dismissAllowingStateLoss does not throw if state was
                        // already saved.
                        override fun onClick(dialog: LottieDialog) {
                            dialog.dismiss()
                            dismissAllowingStateLoss()
                            listener.invoke(it)
                        }
                    })
                    .setNegativeButton(R.string.cancelar, object : LottieDialog.NegativeListener {
                        // Cancelling closes only the dialog, so the sheet stays open for another
                        // choice.
                        override fun onClick(dialog: LottieDialog) {
                            dialog.dismiss()
                        }

                    })
                    .show(requireActivity().supportFragmentManager, null)
            } else {
                dismissAllowingStateLoss()
                listener.invoke(it)
            }
        }

        // Resizes the sheet to the screen height while the search field has focus
        binding.inputSearch.setOnFocusChangeListener { _, keyboardVisible ->
            if (keyboardVisible) {
                behavior?.setPeekHeight(getScreenHeight())
            }
        }

        binding.inputSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty query, and the filter runs again after every
                // edit.
                val search = s?.toString() ?: ""
                adapter.filter.filter(search)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        binding.recycleView.adapter = adapter

        // Each emission resets the title, progress visibility and both item lists, and logs the
        // display events again.
        viewModel.state.observe(this) {
            binding.textTitle.setText(it.title)
            binding.contentProgress.setVisible(it.isLoading)
            adapter.submitItems(it.listOfAll, it.getCombinedList())
            trackDisplayedAccounts(it.listOfAll)
        }

        // The fetch starts on every view creation, and its results arrive through the state
        // observed above.
        viewModel.fetchInstitutions()
    }

    /**
     * Logs one event for each item whose bank is one of four banks, so two ITAU items and one
     * CAIXA item log the ITAU event twice and the CAIXA event once.
     */
    private fun trackDisplayedAccounts(listOfAll: List<InstitutionSelectorItem>) {
        listOfAll.forEach {
            if (it.integrationBank == IntegrationBank.ITAU) {
                logEvent("ITAU_LIST_ACCOUNT_DISPLAYED")
            }

            if (it.integrationBank == IntegrationBank.CAIXA) {
                logEvent("CAIXA_LIST_ACCOUNT_DISPLAYED ")
            }

            if (it.integrationBank == IntegrationBank.BB) {
                logEvent("BB_LIST_ACCOUNT_DISPLAYED")
            }

            if (it.integrationBank == IntegrationBank.SANTANDER) {
                logEvent("SANTANDER_LIST_ACCOUNT_DISPLAYED ")
            }
        }
    }

}

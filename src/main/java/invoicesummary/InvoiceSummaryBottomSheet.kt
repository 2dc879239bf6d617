package invoicesummary

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.InvoiceSummaryAdapter
import app.config.SettingsStore
import app.extensions.logEvent
import app.res.ViewIds
import app.totals.TotalType
import br.com.galdator.controller.R
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import com.google.android.material.button.MaterialButton
import org.koin.android.ext.android.getKoin

/**
 * Bottom sheet that enables the user to edit the invoice summary preference
 */
class InvoiceSummaryBottomSheet : BaseBottomSheetFragment(), InvoiceSummaryAdapter.InvoiceSummaryListener {

    /**
     * View models
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SettingsStore>() }

    /**
     * Adapter of the invoice summary types
     */
    private val adapter by lazy { InvoiceSummaryAdapter(this) }

    /**
     * Listener notified when the preferences are saved
     */
    private var listener: OnPreferencesEditedListener? = null

    /**
     * Selected type
     */
    private var selectedType: TotalType? = null

    /** Id of layout fragment */
    override val layoutId: Int = R.layout.fragment_bottomsheet_invoice_summary_edit_pref

    /**
     * Called when cancel button was clicked
     * @param view
     */
    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * Called when save button was clicked
     * @param view
     */
    private fun onSaveClicked(view: View) {
        // With no selection made, saving falls back to TOTAL_INVOICE.
        val type = selectedType ?: TotalType.TOTAL_INVOICE
        // The preference is stored before the listener runs, so a listener that reads it back sees
        // the new value.
        viewModel.setLanguage(type)
        // The listener is optional: without setListener the preference is still saved, just nobody
        // is told.
        listener?.onPreferencesEdited()
        logEvent("INVOICE_SUMMARY_PREFERENCES_EDITED")
        dismiss()
    }

    /**
     * Called when users select a type
     * @param type
     */
    private fun selectType(type: TotalType) {
        this.selectedType = type
        // The isChecked flags live on the shared enum constants, so every entry is cleared before
        // one is set. Exactly one entry ends up checked.
        val invoiceSummaryType = TotalType.values().asList()
        invoiceSummaryType.forEach { it.isChecked = false }
        invoiceSummaryType.firstOrNull { it.name == type.name }?.isChecked = true

        adapter.setInvoices(invoiceSummaryType)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        // The list opens with the stored preference already checked.
        selectType(viewModel.getLanguage())
        requireView().findViewById<MaterialButton>(ViewIds.cancelButton).setOnClickListener(::onCancelClicked)
        requireView().findViewById<MaterialButton>(ViewIds.saveButton).setOnClickListener(::onSaveClicked)
    }

    /**
     * Called when user selects a type
     * @param item
     */
    override fun onInvoiceSelected(item: TotalType) {
        selectType(item)
    }

    /**
     * Use to set listener on edited dialog
     * @param listener
     */
    fun setListener(listener: OnPreferencesEditedListener) {
        this.listener = listener
    }

    /**
     * Listener of the preference edits
     */
    interface OnPreferencesEditedListener {
        /**
         * Called when preferences were edited
         */
        fun onPreferencesEdited()
    }
}

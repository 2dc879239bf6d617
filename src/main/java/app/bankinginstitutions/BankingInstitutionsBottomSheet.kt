/*
 * Shows a searchable list of banking institutions in a bottom sheet and hands the tapped one to a
 * caller-supplied listener. onViewCreated builds a presenter from the injected settings store and
 * institution repository. It then wires up the RecyclerView and a search field that forwards its
 * text to the presenter, and asks the presenter to load. The presenter drives the sheet through
 * the BankingInstitutionsView calls. onSearchTextChanged runs the adapter's filter and switches
 * between the list and the empty state by match count. The presenter is detached in onDestroyView
 * before the base class tears the view down.
 */
package app.bankinginstitutions

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.SettingsStore
import app.extensions.hide
import app.extensions.show
import app.repository2.BankingInstitutionRepository
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import institution.BankingInstitutionItem
import institution.BankingInstitutionSearchAdapter
import org.koin.android.ext.android.inject

class BankingInstitutionsBottomSheet : BaseBottomSheetFragment(), BankingInstitutionsView,
    BankingInstitutionSearchAdapter.SimpleInstitutionListener {

    /**
     * Set only through newInstance; when it is null, a tap just closes the sheet.
     */
    private var listener: OnInstitutionSelectedListener? = null

    /**
     * Created anew in each onViewCreated and null before that, so every call through it is
     * null-safe.
     */
    private var presenter: BankingInstitutionsPresenter? = null

    override val layoutId: Int
        get() = R.layout.bottom_sheet_banking_institutions

    private val repository: SettingsStore by inject()

    private val localDataSource: BankingInstitutionRepository by inject()

    /**
     * Lazy because requireContext needs an attached fragment; the sheet itself receives the
     * adapter's item clicks.
     */
    private val adapter: BankingInstitutionSearchAdapter by lazy {
        BankingInstitutionSearchAdapter(requireContext(), listener = this)
    }

    // An empty filter result shows the empty state instead of the list
    private fun onFilterResult(count: Int) =
        if (count == 0) showEmptyState() else showResults()

    fun showResults() {
        view?.findViewById<LinearLayout>(R.id.emptyState)?.hide()
        view?.findViewById<RecyclerView>(R.id.rvItems)?.show()
    }

    /**
     * Replaces the adapter's whole data set and redraws every row, since notifyDataSetChanged
     * carries no per-item changes.
     */
    override fun showInstitutions(institutions: List<BankingInstitutionItem>) {
        adapter.setItems(institutions)
        adapter.notifyDataSetChanged()
    }

    /**
     * Loading, content and empty state all toggle the same RecyclerView, so whichever of these
     * calls runs last decides whether the list is visible.
     */
    override fun showEmptyState() {
        view?.findViewById<LinearLayout>(R.id.emptyState)?.show()
        view?.findViewById<RecyclerView>(R.id.rvItems)?.hide()
    }

    /**
     * Reports the choice first, then closes the sheet.
     */
    override fun onInstitutionClicked(institution: BankingInstitutionItem) {
        listener?.onInstitutionSelected(institution)
        dismiss()
    }

    override fun showLoading() {
        view?.findViewById<LanvatoProgressView>(R.id.vgLoading)?.show()
        view?.findViewById<RecyclerView>(R.id.rvItems)?.hide()
    }

    override fun showContent() {
        view?.findViewById<LanvatoProgressView>(R.id.vgLoading)?.hide()
        view?.findViewById<RecyclerView>(R.id.rvItems)?.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = BankingInstitutionsPresenterImpl(
            repository,
            localDataSource,
        )
        // The view is attached before any load or search request is sent to the presenter.
        presenter?.setView(this@BankingInstitutionsBottomSheet)
        requireView().findViewById<RecyclerView>(R.id.rvItems).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvItems).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvItems).setHasFixedSize(true)
        // Every edit, including clearing the field, sends the full current text as the query.
        requireView().findViewById<AppCompatEditText>(R.id.inputSearch).addTextChangedListener(
            object : TextWatcher {
                // A null Editable becomes an empty query; a null presenter yields Unit so the
                // expression body still matches the return type.
                override fun afterTextChanged(editable: Editable?) =
                    presenter?.searchInstitutions(editable?.toString().orEmpty()) ?: Unit

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            },
        )
        presenter?.loadInstitutions()
    }

    override fun onDestroyView() {
        // Unhooks the presenter before the base class destroys the view hierarchy.
        presenter?.detachView()
        super.onDestroyView()
    }

    override fun onSearchTextChanged(text: String) {
        // Android's Filter runs asynchronously and passes the match count to the listener; a query
        // with 0 matches shows the empty state, and any other count shows the list.
        adapter.filter.filter(text) { count -> onFilterResult(count) }
    }

    interface OnInstitutionSelectedListener {
        fun onInstitutionSelected(institution: BankingInstitutionItem)
    }

    companion object {
        /**
         * The listener is stored in a plain field, not in the arguments bundle.
         */
        fun newInstance(
            listener: OnInstitutionSelectedListener?,
        ): BankingInstitutionsBottomSheet {
            return BankingInstitutionsBottomSheet().apply {
                this.listener = listener
            }
        }
    }
}

/*
 * Shows the selectable import periods for the account flow and reports the confirmed one upward.
 * The presenter is created lazily, attached in onViewCreated and asked to display periods. Its
 * showPeriods callback loads the list and the current selection into the recycler adapter. Tapping
 * a row passes the period to the presenter, the confirm button calls confirm, and finishWithPeriod
 * forwards the chosen period to the callback resolved at attach time.
 */
package br.com.lanvato.integration.nubank.presentation.account.period

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import br.com.galdator.controller.R
import budget.BaseFragment
import com.google.android.material.button.MaterialButton
import period.AutomaticPeriodAdapter
import period.BasePeriodPresenter
import period.ImportPeriod
import period.PeriodPresenterImpl
import period.PeriodView

class NubankAccountPeriodFragment : BaseFragment(), PeriodView,
    AutomaticPeriodAdapter.AutomaticPeriodListener {

    /**
     * Resolved in onAttach and nullable, so finishWithPeriod quietly does nothing if it is never
     * set.
     */
    private var callback: OnAccountAutomaticPeriodCallback? = null
    override fun getLayoutId(): Int = R.layout.fragment_account_automatic_period

    /**
     * The supplier object serves as the lazy initializer, so each fragment instance gets its own
     * new presenter.
     */
    private val viewModel: BasePeriodPresenter by lazy(DefaultPeriodsSupplier)
    /**
     * Needs a context, so it must not be touched before attach. This fragment is passed in as the
     * row-tap listener.
     */
    private val adapter by lazy { AutomaticPeriodAdapter(requireContext(), this) }

    interface OnAccountAutomaticPeriodCallback {

        fun onPeriodSelected(period: ImportPeriod)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment that implements the callback takes priority over the host activity. If
        // neither implements it, attaching throws.
        callback = (parentFragment as? OnAccountAutomaticPeriodCallback)
            ?: (context as? OnAccountAutomaticPeriodCallback)
            ?: throw RuntimeException("$context must implement OnAccountAutomaticPeriodCallback")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.attachView(this)
        // This may fill the adapter before it is bound to the recycler. Both calls use the same
        // lazily built adapter, so the data is kept.
        viewModel.displayPeriods()

        requireView().findViewById<RecyclerView>(ViewIds.recyclerPeriods).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.recyclerPeriods).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.recyclerPeriods).overScrollMode = View.OVER_SCROLL_NEVER
        requireView().findViewById<RecyclerView>(ViewIds.recyclerPeriods).setHasFixedSize(false)
        requireView().findViewById<MaterialButton>(ViewIds.buttonConfirm).setOnClickListener(this::onConfirmClick)
    }

    override fun showPeriods(periods: List<ImportPeriod>, selected: ImportPeriod) {
        adapter.setPeriods(periods)
        adapter.setSelectedPeriod(selected)
        // Both the list and the selection change together, so the whole list is redrawn rather
        // than single rows.
        adapter.notifyDataSetChanged()
    }

    override fun finishWithPeriod(period: ImportPeriod) {
        callback?.onPeriodSelected(period)
    }

    override fun onPeriodSelected(period: ImportPeriod) = viewModel.setPeriod(period)

    private fun onConfirmClick(view: View) = viewModel.confirm()

    private object DefaultPeriodsSupplier : Function0<PeriodPresenterImpl> {
        override fun invoke() = PeriodPresenterImpl()
    }
}

/*
 * Bottom sheet that lets the user pick several accounts and passes the choice back through a
 * listener. The create factory must be used, because it sets the listener and the starting
 * selection. When the activity is created, a coroutine loads all accounts off the main thread and
 * fills the list. The buttons and background are wired up at the same time. The coroutine job
 * lives until onDestroy.
 */
package transactions

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AccountMultiSelectAdapter
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.model.Account
import app.res.ViewIds
import br.com.galdator.controller.R
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.elevation.ElevationOverlayProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class AccountsMultiSelectorBottomSheet : BaseBottomSheetFragment(), CoroutineScope {

    private var listener: AccountsSelectionListener? = null
    /**
     * A SupervisorJob on the main dispatcher lets UI work resume on the main thread. It is
     * cancelled in onDestroy, which stops the loading coroutine if it is still running.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Set by create. Handed to the adapter to mark rows as already chosen, and passed to the
     * listener on confirm.
     */
    private var selectedAccounts: MutableList<Account> = ArrayList()

    /**
     * Lazy because requireContext works only once the fragment is attached, so the repository is
     * resolved on first use.
     */
    private val accountsViewModel: TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(requireContext())
    }

    override val layoutId: Int get() = R.layout.bottom_sheet_accounts_selector

    interface AccountsSelectionListener {
        fun onAccountsSelected(accounts: List<Account>)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        launch {
            // getAll runs on the IO dispatcher. The code after withContext runs back on the main
            // thread, where views can be touched.
            val accounts = withContext(Dispatchers.IO) {
                accountsViewModel.getAll()
            }

            val adapter = AccountMultiSelectAdapter(requireContext(), accounts)

            // Marcar as contas previamente selecionadas
            adapter.setSelected(selectedAccounts)

            // requireView is called after the suspension, so it relies on the view still existing
            // when loading finishes.
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).apply {
                this.adapter = adapter
            }
        }

        // Cancel dismisses the sheet without calling the listener.
        requireView().findViewById<MaterialButton>(ViewIds.btnCancel).setOnClickListener {
            onCancelClick(it)
        }

        requireView().findViewById<MaterialButton>(ViewIds.btnConfirm).setOnClickListener {
            onConfirmClick(it)
        }

        // With elevation 8, the surface color is blended with an overlay only when the theme asks
        // for elevation overlays. Otherwise the plain surface color comes back.
        val elevationOverlayProvider = ElevationOverlayProvider(requireContext())
        val toolbarElevation = 8f
        val elevatedSurfaceColor = elevationOverlayProvider.compositeOverlayWithThemeSurfaceColorIfNeeded(toolbarElevation)
        requireView().findViewById<LinearLayout>(ViewIds.containerLayout).setBackgroundColor(elevatedSurfaceColor)
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Expanding on every resume keeps the sheet fully open instead of partly collapsed.
        expandSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // The listener is optional, so a sheet without one still closes on confirm.
        listener?.onAccountsSelected(selectedAccounts)
        dismiss()
    }

    companion object {
        fun create(
            listener: AccountsSelectionListener,
            selectedAccounts: List<Account>
        ): AccountsMultiSelectorBottomSheet {
            return AccountsMultiSelectorBottomSheet().apply {
                // toMutableList copies the caller's list, so changes here do not reach that list.
                this.selectedAccounts = selectedAccounts.toMutableList()
                this.listener = listener
            }
        }
    }
}

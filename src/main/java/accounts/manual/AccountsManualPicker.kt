/*
 * A bottom sheet that lets the user pick one manual account or ask to create a new one, reporting
 * the choice through AccountPickerListener. The caller sets selectedIds, showAddOption and
 * hasExistingAccount before the view is created. onViewCreated wires the list and starts a
 * coroutine that reads every account off the main thread, keeps the non-integrated ones in
 * selectedIds, and may prepend an add entry with tipo 70. A click either opens creation, shows an
 * error, or returns the account, then dismisses after a short delay.
 */
package accounts.manual

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.extensions.showToastResource
import app.model.Account
import app.res.ViewIds
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountsManualPicker : BaseBottomSheetFragment(), ItemClickListener, CoroutineScope {

    private val repository: TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(requireContext())
    }

    private val adapter: AccountManualAdapter by lazy { 
        AccountManualAdapter(requireContext(), this) 
    }

    /**
     * Coroutines run on the main thread, and one failing child does not cancel its siblings. The
     * job is cancelled in onDestroyView and never replaced, so launches after that do not run.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    /**
     * Acts as an allow-list: only accounts whose id appears here are shown. An empty array leaves
     * at most the add entry.
     */
    var selectedIds: IntArray = intArrayOf()
    var showAddOption: Boolean = true
    var hasExistingAccount: Boolean = false
    private val enforceUniqueAccount: Boolean = true
    var listener: AccountPickerListener? = null
    override val layoutId: Int = R.layout.fragment_bottomsheet_account_manual

    override fun onItemClicked(view: View, position: Int) {
        super.onItemClicked(view, position)
        val item = adapter.getItem(position) ?: return
        if (item.tipo == 70) {
            navigateToCreate()
            return
        }
        // Example: with the add entry at 0 and a single account at 1, itemCount is 2. Tapping
        // position 1 while hasExistingAccount is false shows the error instead of selecting it.
        if (enforceUniqueAccount &&  adapter.itemCount == 2 && position == 1 && !hasExistingAccount) {
            showToastResource(R.string.account_manual_error_unica)
            return
        }
        navigateBack(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        job.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(ViewIds.BANKSANDCARDSLIST).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.BANKSANDCARDSLIST).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.BANKSANDCARDSLIST).overScrollMode = View.OVER_SCROLL_NEVER
        requireView().findViewById<RecyclerView>(ViewIds.BANKSANDCARDSLIST).setHasFixedSize(false)

        loadManualAccounts()
    }

    private fun loadManualAccounts() {
        launch {
            // The read runs on the IO dispatcher; the result comes back on Main, where the adapter
            // is updated.
            val accounts = withContext(Dispatchers.IO) { repository.all }
            val filtered = accounts
                .asSequence()
                .filter { !it.isIntegrated }
                .filter { selectedIds.contains(it.id) }
                .toMutableList()
            if (showAddOption) {
                // Entry that opens account creation
                val addOption = Account()
                addOption.tipo = 70
                // Index 0 keeps the add entry first, which the position-1 check in onItemClicked
                // relies on.
                filtered.add(0, addOption)
            }
            adapter.setAccounts(filtered)
            // Required because setAccounts itself triggers no redraw.
            adapter.notifyDataSetChanged()
        }
    }

    private fun navigateBack(account: Account) = launch {
        listener?.onAccountSelected(account)
        // The listener is told first. If the view is destroyed during this pause, cancellation
        // skips dismiss.
        delay(200)
        dismiss()
    }

    private fun navigateToCreate() = launch {
        listener?.onCreateRequested()
        delay(200)
        dismiss()
    }

    interface AccountPickerListener {
        fun onAccountSelected(account: Account)
        fun onCreateRequested()
    }
}

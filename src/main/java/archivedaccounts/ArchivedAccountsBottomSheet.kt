/*
 * Shows the host's account list in a bottom sheet, where each entry can be deleted or unarchived.
 * Every onResume reads accounts from the SQLite account repository off the main thread and swaps
 * the progress view for the list or the empty state. Taps on an adapter row come back to
 * onDeletePressed or onUnarchivePressed. These checks pass the actual work to the host through
 * ArchivedAccountsListener and then close the sheet.
 */
package archivedaccounts

import app.tracking.AnalyticsTrack
import analytics.events.limit.CreateAccountLimitReachedEvent
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ExpenseAdapter
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseSqliteRepository
import app.dialog.LottieDialog
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.integration.IntegrationConfig
import app.repository.MovementDao
import app.res.ViewIds
import br.com.galdator.controller.R
import app.model.Account as Capital
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class ArchivedAccountsBottomSheet : BaseBottomSheetFragment() {

	/**
	 * Assigned in onAttach, so every callback and onDestroyView relies on the sheet having been
	 * attached first.
	 */
	private lateinit var listener: ArchivedAccountsListener

	private val eventBus: AnalyticsTrack by inject()
	private val expenseDAO: MovementDao by lazy {
		ExpenseSqliteRepository.getInstance(requireContext())
	}
	private val accountDAO: TransactionDataAccess by lazy {
		CapitalSqliteRepository.getInstance(requireContext())
	}
	/**
	 * Lazy because requireContext only works once the fragment is attached; the first access is in
	 * onViewCreated.
	 */
	private val adapter: ExpenseAdapter by lazy {
		val context = requireContext()
		ExpenseAdapter(
			context = context,
			onDeletePressed = ::onDeletePressed,
			onUnarchivedPressed = ::onUnarchivePressed
		)
	}
	/**
	 * One list reused for the adapter, emptied and refilled on each resume.
	 */
	private val archivedAccounts = mutableListOf<Capital>()

	override val layoutId: Int = R.layout.fragment_bottomsheet_accounts_archived

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The host context must implement ArchivedAccountsListener, or attaching throws.
		this.listener = context as? ArchivedAccountsListener
			?: throw RuntimeException("$context must implemented OnBrasaRenListener")
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The host is told after the view is torn down, whichever path closed the sheet.
		listener.onViewDestroyed()
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, so the list is reloaded whenever the sheet comes back to the
		// foreground.
		lifecycleScope.launch {
			val contentMain = requireView().findViewById<LinearLayout>(ViewIds.contentMain)
			val contentEmpty = requireView().findViewById<LinearLayout>(ViewIds.contentEmpty)
			val contentProgress = requireView().findViewById<LinearLayout>(ViewIds.contentProgress)

			contentMain.hide()
			contentEmpty.hide()
			contentProgress.show()

			// Clearing first keeps repeated resumes from appending the same accounts twice.
			archivedAccounts.clear()
			val accounts = withContext(Dispatchers.IO) {
				return@withContext accountDAO.list
			}
			archivedAccounts.addAll(accounts)
			adapter.setExpenses(archivedAccounts)
			adapter.notifyDataSetChanged()

			contentProgress.hide()
			// Exactly one of the list or the empty state ends up visible, for example the empty
			// view when the query returns zero accounts.
			contentMain.setVisible(archivedAccounts.isNotEmpty())
			contentEmpty.setVisible(archivedAccounts.isEmpty())
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
		recyclerView.adapter = adapter
		recyclerView.layoutManager = LinearLayoutManager(requireContext())
		recyclerView.setHasFixedSize(true)
	}

	private fun onDeletePressed(account: Capital) {
		// Accounts with transactions created by an integration cannot be deleted here
		val expenses = expenseDAO.findByAccount(account.id)
		// One integration-sourced expense is enough to block deletion: ids 0, 0, 3 block it, while
		// all zeros let it proceed.
		if (expenses.any { it.idSourceIntegration > 0 }) {
			showAutomaticTransactionsDialog()
		} else {
			// The host performs the deletion; the sheet only closes itself.
			listener.onDelete(account)
			dismiss()
		}
	}

	private fun onUnarchivePressed(account: Capital) {
		val context = requireContext()
		// Below the limit the host unarchives; otherwise a limit event is tracked and the premium
		// limit screen is opened instead.
		if (IntegrationConfig.canCreateAccounts(context)) {
			listener.onUnarchive(account)
		} else {
			eventBus.track(CreateAccountLimitReachedEvent())
			PremiumFeatureLimitActivity.start(
					requireContext(),
					2
			)
		}
		// Reached in both branches; any exception from dismiss is printed instead of crashing the
		// tap handler.
		try {
			dismiss()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	private fun showAutomaticTransactionsDialog() {
		val dialog = LottieDialog()
		.setTitle(R.string.delete_account_with_automatic_transactions_title)
		.setDescription(R.string.delete_account_with_automatic_transactions_message)
		.setPositiveButton(R.string.entendi, object : LottieDialog.PositiveListener {
			override fun onClick(lanvatoAlertDialog: LottieDialog) {
				lanvatoAlertDialog.dismiss()
			}
		})

		// Shown through childFragmentManager so it belongs to this sheet; its button only closes
		// the dialog and leaves the account unchanged.
		dialog.show(childFragmentManager, null)
	}

	/**
	 * Contract the host context must implement; onAttach enforces it.
	 */
	interface ArchivedAccountsListener {
		fun onViewDestroyed()
		fun onDelete(account: Capital)
		fun onUnarchive(account: Capital)
	}
}

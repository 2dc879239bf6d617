/*
 * Shows a bottom sheet listing accounts so the user can pick one, passes the choice to a
 * registered listener, then closes. Callers configure it through the setters before it is shown.
 * On every resume the list is reloaded from AccountListFilter on the IO dispatcher: the excluded
 * id is dropped, and the selected account is checked and moved to the top. A search field filters
 * the adapter as the user types and shows or hides the empty state after a short delay. The add
 * action opens account creation, whose result comes back through onActivityResult under request
 * code 2001, or opens a limit screen when creation isn't allowed.
 */
package account.selector

import app.institution.choose.InstitutionsBottomSheet
import br.com.lanvato.entities.IntegrationMode
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.AccountAdapter

import app.affiliate.DialogServices

import app.tracking.AnalyticsTrack

import br.com.galdator.controller.R
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.FormAccountActivity
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment

import analytics.events.limit.CreateAccountLimitReachedEvent

import app.extensions.EmptyIntentConfigurator
import app.extensions.setVisible
import app.extensions.showKeyboard

import app.integration.IntegrationConfig

import app.model.Account

import app.res.ViewIds

import app.account.usecase.AccountListFilter

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject

/**
 * Implements AccountSelectListener so the adapter can report a tapped row through
 * onAccountChecked.
 */
class AccountSelectorBottomSheet : BaseBottomSheetFragment(), AccountAdapter.AccountSelectListener {
    private var listener: AccountSelectedListener? = null
    /**
     * Matched by account id in onSetupSheet, not by object identity, so a separately built DTO for
     * the same account still gets checked.
     */
    var selectedAccount: AccountDTO? = null
    private var editMode = false
    /**
     * Holds at most one id, because both setters build either a one-element list or an empty list.
     * It is applied on each reload.
     */
    private var excludedIds: List<Int> = emptyList()
    /**
     * Read only in onViewCreated, so a change made after the view exists shows only when the view
     * is recreated.
     */
    var headerVisible: Boolean = true

    private val repository: AccountListFilter by inject()
    private val tracker: AnalyticsTrack by inject()

    /**
     * Lazy because requireContext throws until the fragment is attached. The first use comes from
     * onViewCreated, the reload or the search watcher.
     */
    private val adapter: AccountAdapter by lazy {
        AccountAdapter(
            requireContext(),
            list = arrayListOf(),
            listener = this
        )
    }

    /**
     * Passed to listAccounts on every reload.
     */
    private var includeInactive = false

    override val layoutId: Int get() {
        return R.layout.fragment_bottomsheet_account
    }

    companion object {
        val TAG: String = AccountSelectorBottomSheet::class.java.simpleName
    }

    /**
     * Assigned in onCreate, which runs before onViewCreated posts setupSearchField, so the watcher
     * is always initialised when it is attached.
     */
    private lateinit var searchTextWatcher: TextWatcher

    /**
     * Installed only on the delayed empty-state jobs. If requireView throws after the view is
     * gone, the exception is printed instead of crashing.
     */
    private val exceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler)

    private class CoroutineErrorHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup text watcher for search field
        searchTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs on every edit. An empty query calls showActions and any other text calls
            // hideActions; both re-check the empty state.
            override fun afterTextChanged(s: Editable?) {
                adapter.filter.filter(s)
                if (s.isNullOrEmpty()){
                    showActions()
                } else{
                    hideActions()
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up accounts created in FormAccountActivity or elsewhere
        // while this sheet was covered.
        onSetupSheet()
    }

    override fun onSetupSheet() {
        super.onSetupSheet()
        // lifecycleScope runs on the main thread. Only the repository read and mapping switch to
        // IO, and the adapter is updated back on main.
        lifecycleScope.launch {
            val accounts = withContext(Dispatchers.IO) {
                getAccounts()
                    .filterNot { excludedIds.contains(it.id) }
                    .map {
                        AccountDTO(it)
                            .apply {
                                if (selectedAccount?.account?.id == it.id){
                                    isChecked = true
                                }
                            }
                    }
                    .sortedWith(
                        Comparator { o1, o2 -> compareValues(o2.isChecked, o1.isChecked) }
                    )
            }
            // Replaces the data, marks the selection in the adapter, then forces a full redraw.
            this@AccountSelectorBottomSheet.adapter.replaceAccounts(accounts)
            this@AccountSelectorBottomSheet.adapter.selectAccount(selectedAccount)
            this@AccountSelectorBottomSheet.adapter.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 2001 from onAddAccountClick are handled. A missing or
        // non-Account extra does nothing, and the sheet stays open.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            val account = data?.getSerializableExtra("EXTRA_ACCOUNT") as? Account
            when{
                account != null ->{
                    // The listener is notified before dismiss, so the choice is delivered even if
                    // dismiss fails.
                    listener?.onAccountSelected(AccountDTO(account), tag)
                    try {
                        dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(ViewIds.header).setVisible(headerVisible)
        requireView().findViewById<View>(ViewIds.dividerHeader).setVisible(headerVisible)
        requireView().findViewById<LinearLayout>(ViewIds.contentAdd).setVisible(headerVisible)
        requireView().findViewById<View>(ViewIds.dividerHeader).setVisible(headerVisible)
        // Scrolling to 0 keeps the top row in view, which is where the checked account is sorted.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            adapter = this@AccountSelectorBottomSheet.adapter
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            smoothScrollToPosition(0)
        }
        requireView().findViewById<LinearLayout>(ViewIds.header).setOnClickListener(::openAccountsWithBalance)
        requireView().findViewById<LinearLayout>(ViewIds.contentSearch).setOnClickListener(::onSearchClick)
        // Posted so the search field is set up after the current layout pass.
        requireView().findViewById<AppCompatEditText>(ViewIds.edtSearch).post {
            setupSearchField()
        }
        requireView().findViewById<LinearLayout>(ViewIds.contentAdd).setOnClickListener(::onAddAccountClick)
    }

    /**
     * Opens the accounts-with-balance screen when the header is tapped. The result is not handled
     * in onActivityResult.
     */
    private fun openAccountsWithBalance(view: View){
    requireContext().let {
        Intent(it, AccountsWithBalanceActivity::class.java).apply {
            EmptyIntentConfigurator.instance.invoke(this)
        }.let { intent ->
            startActivityForResult(intent, Activity.RESULT_OK)
        }
    }
    }

    /**
     * Search field click listener
     */
    private fun onSearchClick(view: View) {
        // Posting defers focus and keyboard until the field can take focus. Any exception is only
        // printed.
        try {
            requireView().findViewById<AppCompatEditText>(ViewIds.edtSearch).post {
                showKeyboardForSearch()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows keyboard for search field
     */
    private fun showKeyboardForSearch() {
        requireView().findViewById<AppCompatEditText>(ViewIds.edtSearch).requestFocus()
        requireContext().showKeyboard(requireView().findViewById<AppCompatEditText>(ViewIds.edtSearch))
    }

    /**
     * Sets up the search field with appropriate listeners
     */
    private fun setupSearchField() {
        // The text is cleared before the watcher is attached, so the reset does not trigger
        // filtering or empty-state checks.
        requireView().findViewById<AppCompatEditText>(ViewIds.edtSearch).setText(null)
        requireView().findViewById<AppCompatEditText>(ViewIds.edtSearch).addTextChangedListener(searchTextWatcher)

        // Focusing the field runs hideActions, which re-checks the empty state.
        requireView().findViewById<AppCompatEditText>(ViewIds.edtSearch).setOnFocusChangeListener { view, hasFocus ->
            onSearchFocusChanged(view, hasFocus)
        }

        requireView().findViewById<AppCompatEditText>(ViewIds.edtSearch).setOnEditorActionListener { v, actionId, event ->
            onSearchAction(v, actionId, event)
        }
    }

    private fun onSearchFocusChanged(view: View?, isFocused: Boolean) {
        if (isFocused) {
            hideActions()
        }
    }

    private fun onSearchAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The keyboard's search key re-runs the filter with the current text and consumes the
        // event. Other actions return false so default handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            adapter.filter.filter(requireView().findViewById<AppCompatEditText>(ViewIds.edtSearch).text?.toString())
            return true
        }
        return false
    }

    /**
     * After a short delay, shows the empty state only if the list has no items
     */
    private fun showActions() = lifecycleScope.launch(exceptionHandler) {
        // Android's Filter works on a background thread. The wait gives the filter results time to
        // reach the adapter before itemCount is read.
        delay(200L)
        requireView().findViewById<LinearLayout>(ViewIds.contentEmpty).setVisible(adapter.itemCount == 0)
    }

    /**
     * After a short delay, shows the empty state only if the list has no items
     */
    private fun hideActions() = lifecycleScope.launch(exceptionHandler) {
        delay(200L)
        requireView().findViewById<LinearLayout>(ViewIds.contentEmpty).setVisible(adapter.itemCount == 0)
    }

    private fun onAddAccountClick(view: View) {
        // When creation isn't allowed, the limit event is tracked and the premium limit screen
        // opens instead of any form.
        if (IntegrationConfig.canCreateAccounts(requireContext())) {
            // In edit mode, creation starts from the institutions sheet with request code 2001.
            // Otherwise FormAccountActivity is started for result with the same code.
            if (editMode) {
                InstitutionsBottomSheet.newInstance(IntegrationMode.ACCOUNT, requestCode = 2001)
                    .show(requireActivity().supportFragmentManager, null)
            } else {
                Intent(requireContext(), FormAccountActivity::class.java)
                    .apply {
                    EmptyIntentConfigurator.instance.invoke(this)
                }
                .also { intent ->
                        startActivityForResult(intent, 2001)
                    }
            }
        } else {
            tracker.track(
                CreateAccountLimitReachedEvent()
            )
            PremiumFeatureLimitActivity
                .start(requireContext(), 2)
        }
    }

    /**
     * Called on the IO dispatcher from onSetupSheet. The flag decides whether inactive accounts
     * are listed.
     */
    private fun getAccounts(): List<Account> = repository.listAccounts(includeInactive)

    /**
     * Null clears the selection, so no row is pre-checked on the next reload.
     */
    fun setSelectedFromEntity(account: Account?) {
        this.selectedAccount = account?.let(::AccountDTO)
    }

    /**
     * Null clears the exclusion. The DTO overload below does the same for callers holding an
     * AccountDTO.
     */
    fun setExcludedFromEntity(account: Account?) {
        this.excludedIds = account?.let { listOf(it.id) } ?: emptyList()
    }

    fun setExcludedFromAccount(account: AccountDTO?) {
        this.excludedIds = account?.let { listOf(it.id) } ?: emptyList()
    }

    /**
     * Tag is this fragment's tag, which lets one listener tell apart several sheets. Dismiss
     * failures are printed after the listener has already been notified.
     */
    override fun onAccountChecked(account: AccountDTO) {
        listener?.onAccountSelected(account, this.tag)
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setListener(value: AccountSelectedListener) {
        this.listener = value
    }

    fun setIncludeInactiveValue(value: Boolean) {
        this.includeInactive = value
    }

    fun setEditModeValue(value: Boolean) {
        this.editMode = value
    }

    fun setHeaderVisibleValue(value: Boolean) {
        this.headerVisible = value
    }

    fun setSelectedAccountValue(value: AccountDTO?) {
        this.selectedAccount = value
    }

    /**
     * Implemented by the caller and set through setListener. Without it, selections are dropped
     * but the sheet still closes.
     */
    interface AccountSelectedListener {
        fun onAccountSelected(account: AccountDTO, tag: String?)
    }

}

/*
 * Shows a searchable list of choices in a bottom sheet and reports the picked position to a
 * listener. The caller supplies items, an optional selected position and a listener through the
 * public setters; each onResume copies the items into the adapter and marks a selection. Typing
 * filters the adapter, and a coroutine then toggles the empty-state view. Clicking a row records
 * that item, notifies the listener with the position and this fragment's tag, and dismisses.
 * Coroutines run on the main dispatcher under one SupervisorJob that onDestroy cancels.
 */
package br.com.lanvato.views.bottomsheet

import app.adapter.ChoiceListAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import br.com.galdator.controller.R
import br.com.lanvato.models.ChoiceItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.extensions.hide
import app.extensions.runOnMainThread
import app.extensions.setVisible
import app.extensions.show
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_bottomsheet_search_choice_item.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui2.ItemClickListener

class SearchableChoiceItemBottomSheetFragment : BaseBottomSheetFragment(), ItemClickListener, CoroutineScope {
    companion object {
        private val TAG = ChoiceItemBottomSheetFragment::class.java.simpleName
    }

    private var listener: ChoiceItemBottomSheetFragment.Listener? = null
    private var selectedItem: ChoiceItem? = null
    private var hint: String? = null
    /**
     * Created in onCreate but attached only in setupSearchView, so onCreate must run before the
     * view is set up.
     */
    private lateinit var searchTextWatcher: TextWatcher
    private var items: MutableList<ChoiceItem> = mutableListOf()
    /**
     * Lazy because requireContext throws until the fragment is attached; the first access must
     * come after that.
     */
    private val adapter by lazy { ChoiceListAdapter(requireContext(), this@SearchableChoiceItemBottomSheetFragment) }
    private val exceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler.Key)
    /**
     * A failing empty-state check does not cancel sibling coroutines; cancelling this job in
     * onDestroy drops any check still waiting.
     */
    private val job = SupervisorJob()
    override val coroutineContext = Dispatchers.Main + job
    override val layoutId = R.layout.fragment_bottomsheet_search_choice_item


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        searchTextWatcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The adapter's filter publishes its results asynchronously, so checkForEmptyState
                // waits before it reads the item count.
                adapter.filter.filter(editable)
                checkForEmptyState()
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, end: Int) {
            }
        }
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        onSetupSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progress.show()

        hint?.let { hint ->
            if (!hint.isEmpty()) searchEditText.hint = getString(R.string.search_for, hint.lowercase(Locale.getDefault()))
        }

        recyclerView.adapter = adapter

        // Deferred to the view's message queue, so it runs after this method returns.
        searchEditText.post {
            setupSearchView()
        }

        progress.hide()
    }

    private fun setupSearchView() {
        // The text is cleared before the watcher is added, so the clear does not trigger a filter
        // or an empty-state check.
        searchEditText.setText(null)
        searchEditText.addTextChangedListener(searchTextWatcher)

        searchEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                expandSheet(BottomSheetBehavior.STATE_EXPANDED)
                checkForEmptyState()
            }
        }

        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Re-applies the current text when the keyboard's search key is pressed; returning
                // true marks the action as handled.
                adapter.filter.filter(searchEditText.text?.toString())
                true
            } else false
        }
    }

    /**
     * Copies into this fragment's own list; the adapter sees the change only at the next
     * onSetupSheet.
     */
    fun setItems(items: List<ChoiceItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    fun selectItemAt(position: Int) {
        // An out-of-range position yields null. For example, position 5 with three items stores
        // null, and onSetupSheet then falls back to the first item.
        selectedItem = items.getOrNull(position)
    }

    fun setListener(listener: ChoiceItemBottomSheetFragment.Listener) {
        this.listener = listener
    }

    override fun onItemClicked(view: View, position: Int) {
        runOnMainThread {
            // The position is looked up in the full unfiltered list, and the listener receives
            // that same position.
            this.selectedItem = items.getOrNull(position)
            listener?.onItemSelected(position, tag)
            dismiss()
        }
    }
    override fun onSetupSheet() {
        runOnMainThread {
            super.onSetupSheet()

            progress.show()

            adapter.replaceItems(items)
            // With no explicit selection, the first item is marked; an empty list passes null.
            adapter.setSelectedItem(selectedItem ?: items.firstOrNull())

            progress.hide()
        }
    }

    private fun checkForEmptyState() = launch(exceptionHandler) {
        // Waits 100 ms to give the filter time to publish before itemCount is read; an empty
        // result shows the empty-state view.
        delay(100)
        empty_state.setVisible(adapter.itemCount == 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Prints uncaught coroutine exceptions instead of crashing.
    private class LoggingExceptionHandler(emptyContext: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(emptyContext), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}

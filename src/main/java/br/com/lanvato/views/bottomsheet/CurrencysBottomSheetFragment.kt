/*
 * Shows a searchable currency list in a bottom sheet and, after a pick, the exchange rate between
 * the picked currency and a base currency. onViewCreated loads the list from assets on an IO
 * dispatcher, marks section headers and finds the base currency whose id equals
 * AppSettings.currencyId. Typing in the search field filters the adapter. Clicking an item records
 * the selection and calls CurrencyService.fetchRate, whose callback fills the exchange panel. The
 * list panel, exchange panel and progress bar take turns, each step setting all three. Confirm
 * reports the selection and the typed amount to the listener and then dismisses the sheet.
 */
package br.com.lanvato.views.bottomsheet

import app.adapter.CurrencyChooserAdapter
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import app.callback.ResponseCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import banking.institution.Currency
import app.extensions.hideKeyboard
import extensions.loadCurrencies
import app.extensions.setVisible
import app.res.ViewIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui2.ItemClickListener
import app.network.CurrencyService
import app.settings.AppSettings
import kotlin.coroutines.CoroutineContext

class CurrencysBottomSheetFragment : BaseBottomSheetFragment(), ItemClickListener, CoroutineScope {

    companion object {
        private val TAG = CurrencysBottomSheetFragment::class.java.simpleName
        fun getTag() = TAG
    }

    interface OnCurrencySelectedListener {
        fun onCurrencySelected(currency: Currency, value: Double?)
    }

    override val layoutId = R.layout.fragment_bottomsheet_currencys
    private var listener: OnCurrencySelectedListener? = null
    /**
     * Built on first use with requireContext, so it must not be touched before the fragment is
     * attached. This fragment is its click listener, which routes clicks to onItemClicked.
     */
    private val adapterLazy: CurrencyChooserAdapter by lazy { CurrencyChooserAdapter(requireContext(), listener = this) }
    private val adapter get() = adapterLazy
    /**
     * Set only while the list loads. If no currency matches the saved id, it stays null and clicks
     * never fetch a rate.
     */
    private var baseCurrency: Currency? = null
    private var selectedCurrency: Currency? = null

    /**
     * A SupervisorJob keeps one failed child from cancelling the others. Coroutines launched here
     * run on the main thread and stop once onDestroyView cancels the job.
     */
    private var job: Job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    fun setListener(listener: OnCurrencySelectedListener?) {
        this.listener = listener
    }

    /**
     * selectedCurrency is stored before the id checks, so confirm can still report a clicked
     * currency even when no rate was fetched.
     */
    override fun onItemClicked(view: View, position: Int) {
        val currency = adapter.getItem(position) ?: return
        selectedCurrency = currency

        hideKeyboard()

        val targetId = selectedCurrency?.currencyId.orEmpty()
        if (targetId.isEmpty()) return

        val baseId = baseCurrency?.currencyId.orEmpty()
        if (baseId.isEmpty()) return

        loadExchangeRate(targetId, baseId)
    }

    /**
     * Clears the search field, expands the sheet when the field gains focus, and filters the list
     * after each edit. Each call adds one more TextWatcher; onViewCreated calls it once, through
     * post.
     */
    private fun CurrencysBottomSheetFragment.setupAmountInput() {

        (ViewIds.editSearch.findCachedView() as AppCompatEditText).setText(null)

        (ViewIds.editSearch.findCachedView() as AppCompatEditText)
            .setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    expandSheet(BottomSheetBehavior.STATE_EXPANDED)
                }
            }

        (ViewIds.editSearch.findCachedView() as AppCompatEditText)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    adapter.filter.filter(s)
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
    }

    /**
     * Does nothing until an item has been clicked. The amount is null when the field is empty or
     * not a plain number: "12.5" gives 12.5, while "12,5" gives null.
     */
    private fun confirmSelection() {
        val currency = selectedCurrency ?: return
        val amount = (ViewIds.editValue.findCachedView() as AppCompatEditText)
            .text
            ?.toString()
            ?.toDoubleOrNull()

        listener?.onCurrencySelected(currency, amount)

        // An exception from dismiss is printed, not rethrown. By then the listener has already
        // been called.
        try {
            dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showCurrencysContent(view: View) {
        ViewIds.contentCurrencys.findCachedView()!!.setVisible(true)
        ViewIds.contentExchange.findCachedView()!!.setVisible(false)
    }

    /**
     * Hides both panels and shows progress until a callback answers. If the activity is gone or
     * finishing, either callback returns early without touching any view.
     */
    private fun loadExchangeRate(targetId: String, baseId: String) {
        ViewIds.contentCurrencys.findCachedView()!!.setVisible(false)
        ViewIds.contentExchange.findCachedView()!!.setVisible(false)

        (ViewIds.progress.findCachedView() as ProgressBar).setVisible(true)

        CurrencyService.fetchRate(targetId, baseId,
            object : ResponseCallback<Double> {
                override fun onSuccess(data: Double?) {
                    val currentActivity: Activity? = activity
                    if (currentActivity == null || currentActivity.isFinishing) return

                    ViewIds.contentCurrencys.findCachedView()!!.setVisible(false)
                    ViewIds.contentExchange.findCachedView()!!.setVisible(true)

                    (ViewIds.progress.findCachedView() as ProgressBar).setVisible(false)

                    // A null rate is shown as "0.0"; a rate of 5.2 is written as "5.2" into the
                    // value field.
                    updateSelectedCurrency(targetId, baseId, data?.toString() ?: "0.0")
                }

                override fun onError(resId: Int?) {
                    val currentActivity: Activity? = activity
                    if (currentActivity == null || currentActivity.isFinishing) return

                    // On failure the list comes back so another currency can be picked. A toast
                    // appears only when a message resource id is given.
                    ViewIds.contentCurrencys.findCachedView()!!.setVisible(true)
                    ViewIds.contentExchange.findCachedView()!!.setVisible(false)

                    (ViewIds.progress.findCachedView() as ProgressBar).setVisible(false)

                    resId?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                }
            }
        )
    }

    /**
     * For target EUR and base USD, the labels read "EUR", "1 EUR" and "USD". Each content
     * description joins a label string with the id.
     */
    private fun updateSelectedCurrency(targetId: String, baseId: String, value: String) {
        val labelSelected = getString(R.string.currency_selected)
        val defaultLabel = getString(R.string.currency_default)

        (ViewIds.currencySelected.findCachedView() as AppCompatTextView).text = targetId
        (ViewIds.currencySelected.findCachedView() as AppCompatTextView).contentDescription = "$labelSelected: $targetId"

        (ViewIds.currencyUnit.findCachedView() as AppCompatTextView).text = "1 $targetId"
        (ViewIds.currencyUnit.findCachedView() as AppCompatTextView).contentDescription = "$labelSelected: $targetId"

        (ViewIds.currencyDefault.findCachedView() as AppCompatTextView).text = baseId
        (ViewIds.currencyDefault.findCachedView() as AppCompatTextView).contentDescription = "$defaultLabel: $baseId"

        (ViewIds.editValue.findCachedView() as AppCompatEditText).also {
            // Focus moves to the value field before the rate is written. The keyboard is then
            // hidden so the panel shows without it.
            it.requestFocus()
            it.setText(value)
            hideKeyboard()
        }
    }

    /**
     * The base call clears the view cache. Cancelling the job stops an unfinished list load from
     * touching views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        job.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (ViewIds.editSearch.findCachedView() as AppCompatEditText).post { setupAmountInput() }

        // The layout manager refuses vertical scrolling and nested scrolling is off, so the list
        // does not scroll by itself inside the sheet.
        ViewIds.listCurrencies.findCachedView().let { recycler ->
            (recycler as RecyclerView).adapter = adapter
            recycler.layoutManager = CurrencyLayoutManager(context)
            recycler.overScrollMode = View.OVER_SCROLL_NEVER
            recycler.isNestedScrollingEnabled = false
            recycler.setHasFixedSize(true)
        }

        (ViewIds.btnConfirm.findCachedView() as MaterialButton)
            .setOnClickListener { confirmSelection() }

        (ViewIds.btnChangeCurrency.findCachedView() as LinearLayout)
            .setOnClickListener { showCurrencysContent(it) }

        launch {
            ViewIds.contentCurrencys.findCachedView()!!.setVisible(false)
            ViewIds.contentExchange.findCachedView()!!.setVisible(false)
            (ViewIds.progress.findCachedView() as ProgressBar).setVisible(true)

            val list = withContext(Dispatchers.IO) {
                requireContext().assets.loadCurrencies()
            }

            var lastGroup: Char? = null

            // The first currency of each initial letter starts a new section header
            for (c in list) {
                // A null or empty name gives a null group. lastGroup must be non-null to match, so
                // each such currency becomes its own header. For names Dinar, Dollar, Euro the
                // header flags come out true, false, true.
                val currentGroup = c.name?.getOrNull(0)

                if (lastGroup != null && lastGroup == currentGroup) {
                    c.isHeader = false
                } else {
                    c.isHeader = true
                    lastGroup = currentGroup
                }

                // If several entries carry the saved id, the last one becomes the base currency.
                if (c.id == AppSettings.currencyId) {
                    baseCurrency = c
                }
            }

            adapter.setItems(list)
            adapter.notifyDataSetChanged()

            // The list panel replaces the progress bar only after the adapter holds the new list.
            ViewIds.contentCurrencys.findCachedView()!!.setVisible(true)
            ViewIds.contentExchange.findCachedView()!!.setVisible(false)

            (ViewIds.progress.findCachedView() as ProgressBar).setVisible(false)
        }
    }

}

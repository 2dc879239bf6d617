/*
 * Shows a quick-add sheet with four option rows and reports the row the user picks to a listener
 * set through setListener. A pick clears the dismiss flag, sends its option code, and dismisses
 * the sheet; if the fragment is destroyed without a pick, onDestroy reports onDismiss instead.
 * Views are found through a per-fragment cache that is emptied when the view is destroyed, so a
 * recreated view gets fresh lookups.
 */
package quickadd

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import br.com.galdator.controller.R
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import app.res.ViewIds
import java.util.LinkedHashMap

class QuickAddFragment : BaseBottomSheetFragment() {
    /**
     * Entries point into the current view hierarchy and must be dropped along with it, which
     * clearViews does.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap<Int, View>()
    private var dismissNotify: Boolean = true
    private var listener: OptionListener? = null
    override val layoutId: Int = R.layout.fragment_bottom_add_fast_transaction


    interface OptionListener {
        fun onOptionSelected(optionSelected: Int)
        fun onDismiss()
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each cast expects the id to exist in the layout as a LinearLayout; a missing view fails
        // the cast.
        val expense = findCachedView(ViewIds.layout_expense) as LinearLayout
        val income = findCachedView(ViewIds.layout_income) as LinearLayout
        val transfer = findCachedView(ViewIds.layout_transfer) as LinearLayout
        val card = findCachedView(ViewIds.layout_card) as LinearLayout

        expense.setOnClickListener(fun(view: View) {
            // Cleared before dismiss so that onDestroy skips onDismiss. The listener gets only the
            // option code: 1 expense, 2 income, 3 card, 4 transfer,
            // the transaction types that FastTransactionActivity reads.
            dismissNotify = false
            listener?.onOptionSelected(optionSelected = 1)
            dismiss()
        })

        income.setOnClickListener(fun(view: View) {
            dismissNotify = false
            listener?.onOptionSelected(optionSelected = 2)
            dismiss()
        })

        transfer.setOnClickListener(fun(view: View) {
            dismissNotify = false
            listener?.onOptionSelected(optionSelected = 4)
            dismiss()
        })

        card.setOnClickListener(fun(view: View) {
            dismissNotify = false
            listener?.onOptionSelected(optionSelected = 3)
            dismiss()
        })
    }

    /**
     * dismissNotify is still true only when no option was picked, so a single sheet never sends
     * both onOptionSelected and onDismiss.
     */
    override fun onDestroy() {
        if (dismissNotify) {
            listener?.onDismiss()
        }
        super.onDestroy()
    }

    // Looks the view up once and keeps it until the view is destroyed.
    @JvmName("findCachedViewById")
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // Returns null without caching when there is no view yet or the id is not found, so a
            // later call looks the id up again.
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    fun setListener(quickActionListener: OptionListener?) {
        listener = quickActionListener
    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Clearing after the base call drops references to the old views, so a recreated view is not
     * served stale ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}

/*
 * Forwards spinner selections to the activity: stores the position, then either clears the
 * first-load flag or calls onSetupComplete.
 */
package br.com.lanvato.creditcard.invoice_details

import android.view.View
import android.widget.AdapterView

class SpinnerItemSelectedListener internal constructor(
    private val activity: ListCardExpensesActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        activity.setSelectedPosition(position)

        val isFirstLoad = activity.isFirstLoad()
        // While isFirstLoad is true, the position is still stored but onSetupComplete is skipped
        // once; every later selection calls it.
        if (isFirstLoad) {
            activity.setFirstLoad(false)

        } else {
            activity.onSetupComplete()
        }
    }

    /**
     * A cleared selection needs no handling.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/*
 * Declares what a presenter behind a TransferSummaryView must do: load and refresh report rows for
 * a chosen month and year, filter and title them, report selected and total counts, open, add or
 * delete rows, and react to resume and destroy.
 */
package app.fixedtransfer

import android.content.Context
import android.view.View
import app.model.ReportRow
import app.util2.BasePresenter

abstract class BaseTransferPresenter : BasePresenter<TransferSummaryView>() {
    abstract fun loadTransfers()
    abstract fun setPeriod(month: Int, year: Int)
    abstract fun setContext(context: Context)
    abstract fun setupView(rootView: View)
    abstract fun setFilterText(filterText: String)
    abstract fun setTitle(title: String)
    abstract fun setMonth(month: Int)
    abstract fun refreshList()
    abstract fun getSelectedCount(): Int
    abstract fun getItemCount(): Int
    abstract fun onResume()
    abstract fun openTransfer(transfer: ReportRow)
    abstract fun onAddClicked()
    abstract fun hideProgress()
    abstract fun deleteSelected()
    abstract fun onDestroy()
}

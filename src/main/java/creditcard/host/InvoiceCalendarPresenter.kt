/*
 * Declares the abstract presenter bound to an InvoiceCalendarView through BasePresenter;
 * subclasses supply open and closed invoice loading, per-year and per-month loads, month stepping,
 * refresh and empty state.
 */
package creditcard.host

import app.util2.BasePresenter
import ui.dialog.MonthSelectionCallback
import android.view.View
import java.util.Calendar

abstract class InvoiceCalendarPresenter : BasePresenter<InvoiceCalendarView>() {
    abstract fun getClosedInvoiceList()
    abstract fun onNextMonth()
    abstract fun getOpenInvoiceList()
    abstract fun loadInvoicesForYear(calendar: Calendar)
    abstract fun loadInvoicesForMonth(calendar: Calendar)
    abstract fun showEmptyState()
    abstract fun refreshInvoices()
    abstract fun bindDayView(view: View, callback: MonthSelectionCallback)
}

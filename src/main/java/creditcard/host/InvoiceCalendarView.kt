/*
 * Declares the calls a presenter makes back into its screen: showing invoice headers or details,
 * toggling empty, error and loading states, reporting month changes and starting a sync.
 */
package creditcard.host

import android.content.Context
import app.util2.PresenterView
import br.com.lanvato.dto.InvoiceHeaderDTO

interface InvoiceCalendarView : PresenterView {
    fun showInvoiceDetails(header: InvoiceHeaderDTO)
    fun showInvoiceHeader(header: InvoiceHeaderDTO)
    fun showEmptyState()
    fun hideEmptyState()
    fun showError()
    fun showLoading()
    fun onMonthChanged(year: Int, month: Int)
    fun sync(restrictPeriod: Boolean = false)
    fun getContext(): Context
}

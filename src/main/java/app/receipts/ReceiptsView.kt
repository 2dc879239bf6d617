/*
 * Screen contract driven by a receipts presenter: progress, empty state, errors given as resource
 * ids, the receipt list and its count.
 */
package app.receipts

import app.util2.BaseView
import br.com.lanvato.dto.ReceiptDTO

interface ReceiptsView : BaseView {

    fun showProgress(showProgress: Boolean = false)
    fun showEmptyState()
    fun showReceiptsCount(count: Int, position: Int)
    fun showError(titleId: Int, messageId: Int)
    fun showReceipts(receipts: List<ReceiptDTO>)
}

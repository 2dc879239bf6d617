/*
 * The view side that receives pending transfers and hides its progress.
 */
package app.fixedtransfer

import app.util2.BaseView
import br.com.lanvato.models.CapitalTransfer

interface FixedTransferView : BaseView {
    fun showTransfers(transfers: List<CapitalTransfer>)
    fun hideProgress()
}

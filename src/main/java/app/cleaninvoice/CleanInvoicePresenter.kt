package app.cleaninvoice

import app.util2.BasePresenter

abstract class CleanInvoicePresenter : BasePresenter<CleanInvoiceView>() {
    abstract fun onConfirm()
    abstract fun onCancel()
    /**
     * CleanInvoiceFragment calls load with its card id, month and year arguments.
     */
    abstract fun load(cardId: Int, month: Int, year: Int)
}

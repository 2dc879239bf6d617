/*
 * Abstract presenter for CreditCardView, with two invoice-loading operations that subclasses must
 * implement.
 */
package app.creditcard.closed

import app.util2.BasePresenter

abstract class CreditCardPresenter : BasePresenter<CreditCardView>() {

    abstract fun getClosedInvoices(emptyView: Boolean)

    abstract fun loadInvoices()
}

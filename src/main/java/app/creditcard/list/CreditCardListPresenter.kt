/*
 * Abstract card-list presenter that adds reload and loading-state hooks to BasePresenter.
 */
package app.creditcard.list

import app.util2.BasePresenter

abstract class CreditCardListPresenter : BasePresenter<CreditCardListView>() {
    abstract fun reload()
    abstract fun setLoading(loading: Boolean)
}

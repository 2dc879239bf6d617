/*
 * The presenter contract for the form, which also creates recurring transfers.
 */
package app.fixedtransfer

import app.util2.Presenter

interface FormFixedTransferPresenterContract : Presenter<FormFixedTransferView> {
    fun setRecurringTransfers()
}

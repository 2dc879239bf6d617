package app.fixedtransfer

import app.util2.Presenter

/**
 * Presenter for the recurring transfer list; results go to FixedTransferView.
 */
interface FixedTransferPresenter : Presenter<FixedTransferView> {
    fun getTransfersList()
}

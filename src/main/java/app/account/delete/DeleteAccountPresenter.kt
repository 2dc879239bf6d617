/*
 * Declares the two user actions a delete-account presenter must handle.
 */
package app.account.delete

import app.util2.BasePresenter

abstract class DeleteAccountPresenter : BasePresenter<DeleteAccountView>() {
    abstract fun onDeleteClicked()
    abstract fun onConfirmClicked(confirmation: String)
}

/*
 * Callbacks through which the presenter drives the delete screen's form, progress, errors and
 * closing.
 */
package app.creditcard.delete

import app.util2.BaseView

interface DeleteCreditCardView : BaseView {

    fun onDeleteFinished(success: Boolean)

    fun showErrorMessage(messageRes: Int)

    fun showProgress(messageRes: Int)

    fun showContent()

    fun showErrorDialog(messageRes: Int)

    fun showNoInternetDialog()
}

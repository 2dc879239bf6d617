/*
 * Lists what a presenter can ask of the delete-account screen: progress or content, messages,
 * dialogs, notification cancel, result and closing.
 */
package app.account.delete

import app.model.Account
import app.util2.PresenterView

interface DeleteAccountView : PresenterView {
    fun showInfoMessage(stringId: Int)
    fun showProgress(stringId: Int = 0)
    fun showContent()
    fun showErrorDialog(stringId: Int)
    fun showNoInternetDialog()
    fun scheduleNotification(notificationId: Int)
    fun onAccountDeleted(account: Account)
    fun closeSheet()
}

/*
 * Carries out the deletion of one account after the user types a confirmation code.
 * onConfirmClicked first checks the code, then loads the account record on the context from
 * contextProvider and calls the use case. Each of the use case's three failure types is turned
 * into its own dialog. On success it schedules a notification, shows a message, pauses, passes the
 * loaded record to the view and closes the sheet.
 */
package app.account.delete

import app.core.coroutines.CoroutineScopes
import app.data.dao.TransactionDataAccess
import br.com.galdator.controller.R
import br.com.lanvato.account.domain.DeleteAccountUseCase
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountDeletePresenter(private val keyCode: String,
                                               private val accountId: Int,
                                               private val accountDAO: TransactionDataAccess,
                                               private val deleteAccountUseCase: DeleteAccountUseCase,
                                               private val contextProvider: CoroutineScopes = CoroutineScopes()) : DeleteAccountPresenter() {

    override fun onConfirmClicked(code: String) {

        // Case and surrounding spaces are ignored, so keyCode "Delete" matches a typed " delete ",
        // while "delet" shows the error and launches nothing.
        if (keyCode.lowercase(Locale.ROOT).trim() != code.lowercase(Locale.ROOT).trim()) {
            view?.showInfoMessage(R.string.erro_digitar_deletar)
            return
        }
        launch {
            view?.showProgress()
            // The record is read before deleteAccount runs, so onAccountDeleted at 48 gets it as
            // it was before the delete.
            val account = withContext(contextProvider.scope) {
                accountDAO.getByIndex(accountId)
            }
            try{
                deleteAccountUseCase.deleteAccount(accountId)
            } catch (e: DeleteAccountUseCase.NotConnectionException) {
                // Each failure branch first undoes the showProgress from 26, and return@launch
                // skips every success step below.
                view?.showContent()
                view?.showNoInternetDialog()
                return@launch;
            }catch (e: DeleteAccountUseCase.UnknownErrorException){
                view?.showContent()
                view?.showErrorDialog(R.string.erro_default)
                return@launch;
            }catch (e: DeleteAccountUseCase.GenericErrorException){
                view?.showContent()
                view?.showErrorDialog(e.messageResId)
                return@launch;
            }
            view?.scheduleNotification(accountId)
            view?.showInfoMessage(R.string.deletado_com_sucesso)
            // delay suspends without blocking, so the success message is shown for 300 ms before
            // the sheet closes.
            delay(300)
            view?.onAccountDeleted(account)
            view?.closeSheet()
        }
    }

    /**
     * Closes the sheet and deletes nothing.
     */
    override fun onDeleteClicked() {

        view?.closeSheet()
    }
}

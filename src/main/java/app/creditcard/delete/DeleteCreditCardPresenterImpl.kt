/*
 * Checks the typed confirmation against `keyCode`, then runs the delete use case in a coroutine
 * and reports progress, errors and completion to whichever view is attached. The scope is a
 * `SupervisorJob` on the main dispatcher that this class never cancels, so work keeps going after
 * `detachView` and its view calls simply do nothing. `setCardId` must come before `confirmDelete`,
 * otherwise id 0 is sent.
 */
package app.creditcard.delete

import app.extensions.logEvent
import app.util2.DispatcherProvider
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.domain.DeleteCreditCardUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.coroutines.CoroutineContext

@Suppress("EXPERIMENTAL_API_USAGE")
class DeleteCreditCardPresenterImpl(
    private val keyCode: String,
    private val deleteCreditCardUseCase: DeleteCreditCardUseCase,
    private val contextProvider: DispatcherProvider = DispatcherProvider()
) : DeleteCreditCardPresenter,
    CoroutineScope {

    private var view: DeleteCreditCardView? = null

    private var cardId: Int = 0

    @Suppress("JoinDeclarationAndAssignment")
    override val coroutineContext: CoroutineContext

    private val job = SupervisorJob()

    init {
        coroutineContext = job + Dispatchers.Main
    }

    override fun attachView(view: DeleteCreditCardView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun setCardId(cardId: Int) {
        this.cardId = cardId
    }

    override fun cancelDelete() {
        view?.onDeleteFinished(false)
    }

    override fun confirmDelete(confirmCode: String) {
        // The typed text must match the key word, ignoring case and surrounding spaces
        val currentTyped = confirmCode.toLowerCase(Locale.ROOT).trim()
        // For example, " Deletar " typed against the key "deletar" gives "deletar" on both sides,
        // so they match.
        val currentValue = keyCode.toLowerCase(Locale.ROOT).trim()

        if (currentTyped != currentValue) {
            view?.showErrorMessage(R.string.erro_digitar_deletar)
            return
        }

        // Progress is shown before launching, so the form stays hidden while the request runs.
        view?.showProgress(R.string.deletando_cartao)

        val deleteCardRequest = DeleteCreditCardUseCase.CardId(cardId)

        launch(contextProvider.getMainDispatcher()) {
            // Any throwable is caught. On failure the form comes back first, then the dialog is
            // chosen by exception type, falling back to `erro_default`.
            runCatching {
                deleteCreditCardUseCase(deleteCardRequest)
            }.onSuccess {
                onDeleteSuccess()
            }.onFailure {
                view?.showContent()
                when (it) {
                    is DeleteCreditCardUseCase.GenericErrorException -> view?.showErrorDialog(it.errorResId)
                    is DeleteCreditCardUseCase.NotConnectionException -> view?.showNoInternetDialog()
                    else -> view?.showErrorDialog(R.string.erro_default)
                }
            }
        }
    }

    private fun onDeleteSuccess() {
        // Logs the analytics event with origin 1 before showing the success state.
        logEvent("DELETOU_CART\u00c3O_INTEGRADO") {
            putInt("origem", 1)
        }

        launch(contextProvider.getMainDispatcher()) {
            view?.showProgress(R.string.deletado_com_sucesso)
            // The success message stays visible for 300 ms before the view dismisses and notifies
            // the listener.
            delay(300)
            view?.onDeleteFinished(true)
        }
    }
}

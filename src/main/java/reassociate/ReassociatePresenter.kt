package reassociate

import app.model.Account
import app.util2.Presenter

/**
 * Holds one card-account pairing per credit card id and walks them in order; moving past the last
 * pairing saves them all.
 */
interface ReassociatePresenter : Presenter<ReassociateView> {

    /**
     * Exibe a conta selecionada.
     */
    fun showCurrentAccount()

    /**
     * Exibe a conta anterior se houver; estando na primeira conta, avisa a view
     * através de showFirstAccount.
     */
    fun showPreviousAccount()

    /**
     * Exibe a pevisualização da próxima conta se houver, e associa todas as contas se não
     * existir próxima conta.
     */
    fun showNextAccount()

    /**
     * Associa a conta passada a conta atual.
     */
    fun changeAccount(account: Account)

    /**
     * Inicia a apresentadora, mostrando a primeira conta da lista.
     */
    fun start(position: Int, creditCardIds: IntArray)
}

package reassociate

import app.model.Account
import app.model.Wallet
import app.util2.BaseView

/**
 * Presenter callbacks reach this view only while it is attached; updatePosition receives a
 * one-based position, such as 1 of 3 for the first card.
 */
interface ReassociateView : BaseView {
    /**
     * Exibe os dados da conta na interface.
     */
    fun showAccount(account: Account)

    /**
     * Atualiza o contador posição/total na interface.
     */
    fun updatePosition(position: Int, total: Int)

    /**
     * Chamado ao voltar estando na primeira conta e ao concluir a reassociação.
     */
    fun showFirstAccount()

    /**
     * Chamado por showCurrentAccount com a conta atual, se houver.
     */
    fun showInitialAccount(account: Account?)

    /**
     * Mostra o cartão de crédito em análise na interface.
     */
    fun showCreditCard(creditCard: Wallet)

    /**
     * Mostra mensagem de reassociação das contas efetuada com sucesso.
     */
    fun showReassociationSuccess()

    /**
     * Chamado ao iniciar a reassociação das contas.
     */
    fun showLoading()

    /**
     * Chamado ao terminar o carregamento das contas ou a reassociação.
     */
    fun hideLoading()
}

package app.britezo

import app.repository2.AccountFinder
import finance.model.AccountModel

/**
 * Classe com ações que resgatam contas para serem exibidas na aplicação.
 * @param accountRepository Repositório de Contas.
 */
class GetAccountUseCase(private val accountRepository: AccountFinder) {

    /**
     * Resgata uma contas através do seu Id.
     * @param id ID da conta.
     * @return Model da Conta.
     */
    suspend fun getAccount(id: Int): AccountModel? = accountRepository.findAccount(id, true)
}

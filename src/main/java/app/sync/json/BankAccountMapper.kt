package app.sync.json

import app.model.Account
import finance.model.AccountModel

class BankAccountMapper {
    /**
     * The account's saldo becomes the initial balance, and a null logo URL becomes an empty
     * string.
     */
    fun toAccountItem(from: Account): AccountModel {
        return AccountModel(
            id = from.id,
            nome = from.nome,
            saldoInicial = from.saldo,
            urlLogo = from.urlLogo.orEmpty(),
            cor = from.cor
        )
    }
}

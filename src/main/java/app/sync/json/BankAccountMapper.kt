/*
 * Copies an Account's id, nome, saldo and cor into an AccountModel, turning a null urlLogo into an
 * empty string.
 */
package app.sync.json

import app.model.Account
import finance.model.AccountModel

class BankAccountMapper {
    fun toAccountItem(from: Account): AccountModel {
        return AccountModel(
            accountId = from.id,
            name = from.nome,
            value = from.saldo,
            logo = from.urlLogo.orEmpty(),
            color = from.cor
        )
    }
}

package app.norrivo.mapper

import app.norrivo.model.AccountItem
import app.extensions.toCalendar
import app.model.Account
import app.model.AccountType

class AccountItemMapper {
    /**
     * Integer fields become flags: isPendent only when syncState is 0, isSync and isArchive only
     * when exactly 1. A null accountType maps to UNDEFINED.
     */
    fun map(item: Account) = AccountItem(
        name = item.nome,
        amount = item.saldo,
        color = item.cor,
        sigla = item.sigla,
        type = item.accountType ?: AccountType.UNDEFINED,
        isPendent = item.syncState == 0,
        isSync = item.sincronizado == 1,
        isActive = item.isActive,
        isArchive = item.arquivado == 1,
        integrationProvider = item.integrationSource,
        position = item.posicao,
        integrationBank = item.integrationBank,
        status = item.integrationStatus,
        integrationDate = item.dataIntegracao.toCalendar()
    )
}

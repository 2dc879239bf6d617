package app.account.mapper

import app.extensions.toCalendar
import app.model.Account
import app.model.AccountType

class AccountItemMapper {
    /**
     * Builds the account that AccountLookup hands out. Integer fields become flags: isHidden when
     * syncState (the "include on the initial screen" flag) is not 0, isArchived only when arquivado
     * is exactly 1. A null account type maps to UNDEFINED; a missing integration date leaves the
     * closing date null, so the account counts as open in every period.
     */
    fun map(item: Account) = invoice.model.Account(
        name = item.nome,
        initialAmount = item.saldoInicial,
        id = item.id,
        initials = item.sigla,
        accountType = item.categoryType ?: AccountType.UNDEFINED,
        isHidden = item.syncState != 0,
        isFavorite = false,
        isArchived = item.arquivado == 1,
        isDefault = false,
        idSourceIntegration = item.integrationProvider,
        bankId = item.posicao,
        bank = item.integrationBank,
        statusIntegration = item.status,
        closingDate = item.dataIntegracao?.toCalendar()
    )
}

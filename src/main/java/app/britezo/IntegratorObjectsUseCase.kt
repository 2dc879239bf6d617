/*
 * Loads the accounts or credit cards of one integration link and turns each into an
 * IntegratorObjectItem with a logo. Success results are mapped item by item, and every other
 * Result is passed back unchanged. The institution's logo is the default, and an issuer logo may
 * replace it per item.
 */
package app.britezo

import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem
import kotlinx.coroutines.coroutineScope
import app.result.Result
import app.usecase.FetchByIdUseCase
import app.repository2.BankingInstitutionRepository
import domain.repository.IntegrationManager
import integration2.IntegrationObject

class IntegratorObjectsUseCase(
    private val integrationManager: IntegrationManager,
    private val institutionRepository: BankingInstitutionRepository,
    private val getIssuerByIdUseCase: FetchByIdUseCase
) {
    suspend fun execute(
        mode: IntegrationMode,
        bank: IntegrationBank,
        linkId: Int,
    ) = coroutineScope {
        // If no institution matches the bank title, the default logo is an empty string.
        var institutionLogoUrl = institutionRepository.findByCode(bank.title)?.logoUrl.orEmpty()
        when (val result = fetchByMode(mode, linkId)) {
            is Result.Success -> {
                val accounts = result.data.map { account ->
                    var accountLogoUrl = institutionLogoUrl
                    // Only a positive issuer id replaces the logo. With no id or id 0 the
                    // institution logo stays, while an issuer lookup that returns null leaves an
                    // empty logo.
                    account.issuerId?.toLong()?.let { id ->
                        if (id > 0) {
                            accountLogoUrl = getIssuerByIdUseCase.execute(id)?.logoUrl.orEmpty()
                        }
                    }

                    transformAccount(logo = accountLogoUrl, account = account, mode = mode)
                }

                Result.Success(accounts)
            }

            is Result.Failure -> result
            is Result.UnhandledError -> result
            Result.NetworkError -> Result.NetworkError
        }
    }

    /**
     * ACCOUNT reads accounts, and every other mode reads credit cards.
     */
    private suspend fun fetchByMode(mode: IntegrationMode, linkId: Int) = when (mode) {
        IntegrationMode.ACCOUNT -> integrationManager.getAccounts(linkId)
        else -> integrationManager.getCreditCards(linkId)
    }

    private fun transformAccount(logo: String, account: IntegrationObject, mode: IntegrationMode): IntegratorObjectItem {
        val item = IntegratorObjectItem(
            logoUrl = logo,
            mode = mode
        )
        // Only the fields of the item's mode are set; the other mode's fields keep the defaults of
        // IntegratorObjectItem.
        if (mode == IntegrationMode.ACCOUNT) {
            with (item) {
                integratorAccountId = account.id.orEmpty()
                integratorAccountType = account.type
                integratorAccountName = account.name.orEmpty()
                // The balance goes through its string form, so the BigDecimal holds the digits
                // toString prints. A string that is not a number makes toBigDecimal throw
                // NumberFormatException.
                integratorAccountBalance = account.balanceCurrent.toString().toBigDecimal()
            }
        } else {
            with (item) {
                integratorCreditCardId = account.id.orEmpty()
                integratorCreditCardName = account.name.orEmpty()
                integratorCreditCardNumber = account.number.orEmpty()
            }
        }
        return item
    }
}

/*
 * Builds the account list for a given month with current and projected balances, plus the two
 * totals. execute runs on the default dispatcher. It first loads stored accounts, then adds id-0
 * entries derived from account-mode integration records and authentications. Only accounts with a
 * nonzero id then get a balance, a projected balance and banking-institution details, and only
 * they count toward the totals. Stored accounts must be loaded first, because integration entries
 * are matched against their names.
 */
package app.budget

import account.AccountItem
import android.graphics.Color
import app.data.dao.TransactionDataAccess
import app.repository2.BankingInstitutionRepository
import app.ui3.monthNumber
import app.ui3.yearNumber
import app.util2.DispatcherProvider
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
import integration.query.IntegrationByModeQuery
import integration2.IntegrationAuthenticationStatus
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.util.Calendar

/**
 * UseCase para obter lista de contas com balanço total atualizado
 */
class GetAccountsWithBalanceUseCase(
    private val accountDAO: TransactionDataAccess,
    private val bankingInstitutionRepository: BankingInstitutionRepository,
    private val integrationRepository: IntegrationEntityStore,
    private val integrationAuthenticationRepository: IntegrationStore,
    private val getAccountBalanceUseCase: GetAccountBalanceUseCase,
    private val contextProvider: DispatcherProvider = DispatcherProvider()
) {

    private fun queryActiveAccounts(): List<AccountItem> {
        // Keeps only rows where both ativo and arquivado are 0, sorted by nome.
        val query = "SELECT * FROM Capital WHERE ativo = 0 AND arquivado = 0 ORDER BY nome"
        return accountDAO.findByName(query)
            .map { AccountItem(it) }
    }

    /**
     * Receives only the stored accounts, because execute evaluates this call before adding its
     * result to the same list.
     */
    private suspend fun fetchAccountsIntegrating(accounts: List<AccountItem>):List<AccountItem> {
        val newDefs = mutableListOf<AccountItem>()
        val integrationsList = integrationRepository.query(IntegrationByModeQuery(IntegrationMode.ACCOUNT))
        for (integration in integrationsList) {
            // Matching is by exact name. An integration whose name matches an existing account is
            // deleted instead of shown.
            val accountExist = accounts.any { it.name == integration.name }
            if (!accountExist) {
                val bank = IntegrationBank.findByTitle(integration.bank ?: "")
                // Falls back to a fixed color when the bank title is not found by findByTitle.
                val color = bank?.color ?: "#9933CC"
                newDefs.add(
                    AccountItem(
                        id = 0,
                        name = integration.name ?: "",
                        integrationBank = bank,
                        color = Color.parseColor(color),
                        status = 2
                    )
                )
            } else {
                // Deleting inside the loop changes the repository, not integrationsList, so the
                // iteration continues.
                integrationRepository.delete(integration)
            }
        }

        val bankingIntegrationList = integrationAuthenticationRepository.getByMode(IntegrationMode.ACCOUNT)
        for (authentication in bankingIntegrationList) {
            // saveIntegration runs for every authentication, but only AVAILABLE ones whose save
            // returns non-null become list entries.
            val banking = bankingInstitutionRepository.saveIntegration(authentication.bank)
            if (banking != null) {
                if (authentication.status == IntegrationAuthenticationStatus.AVAILABLE) {
                    newDefs.add(
                        AccountItem(
                            id = 0,
                            name = authentication.bank.title,
                            integrationBank = authentication.bank,
                            color = Color.parseColor(authentication.bank.color),
                            integrationAuthId = authentication.authenticationId,
                            bankingInstitutionId = banking.idWeb,
                            bankingInstitutionLogo = banking.logoUrl,
                            bankingInstitutionName = banking.name,
                            status = 1
                        )
                    )
                }
            }
        }
        // Every returned entry has id 0. Integration-record entries get status 2 and
        // authentication entries get status 1.
        return newDefs
    }

    private suspend fun getAccountBalance(accountId: Int): BigDecimal {
        // A null result gives zero, so the account adds nothing to the total.
        val result = getAccountBalanceUseCase.execute(
            index = accountId
        ) ?: return BigDecimal.ZERO
        return result.balance.toBigDecimal()
    }

    private suspend fun getAccountExpectedBalance(name: String, month: Int, year: Int, calendar: Calendar): BigDecimal {
        return coroutineScope {
            // With the calendar at month 5 of year Y, month 3 of Y or any month of Y-1 uses
            // sumByDescription. Month 5 of Y or month 2 of Y+1 uses sumByCategory, because neither
            // clause holds.
            if ((month < calendar.monthNumber && year <= calendar.yearNumber)
                || (year < calendar.yearNumber)
            ) {

                accountDAO.sumByDescription(name, month, year)

            } else {

                accountDAO.sumByCategory(name, month, year)
            }
        }
    }

    suspend fun execute(month: Int,
                        year: Int,
                        calendar: Calendar = Calendar.getInstance()
    ): AccountsSummary {
        return withContext(contextProvider.getDefaultDispatcher()) {
            var balance = BigDecimal.ZERO
            var expectedBalance = BigDecimal.ZERO
            val accountsList = mutableListOf<AccountItem>()
            accountsList.addAll(queryActiveAccounts())
            accountsList.addAll(fetchAccountsIntegrating(accountsList))
            for (account in accountsList) {
                // Id-0 entries from fetchAccountsIntegrating stay in the list but keep their
                // defaults and are left out of both totals.
                if (account.id != 0) {
                    account.balance = getAccountBalance(account.id)
                    account.projectedBalance = getAccountExpectedBalance(
                        name = account.name,
                        month = month,
                        year = year,
                        calendar = calendar
                    )
                    val bankingId = account.bankingInstitutionId
                    if (bankingId != null) {
                        // The lookup key is the stored bankingInstitutionId. When nothing is
                        // found, the logo and name already on the account remain.
                        val banking = bankingInstitutionRepository.findByBankName(bankingId)
                        if (banking != null) {
                            account.bankingInstitutionLogo = banking.logoUrl
                            account.bankingInstitutionName = banking.name
                        }
                        if (banking != null && account.hasIntegration) {
                            // Only integrated accounts have integrationBank replaced, using the
                            // institution's name, or an empty title when that name is null.
                            account.integrationBank = IntegrationBank.findByTitle(banking.name ?: "")
                        }
                    }
                    // The totals add up the values just computed for each nonzero-id account.
                    balance = balance.add(account.balance)
                    expectedBalance = expectedBalance.add(account.projectedBalance)
                }
            }
            AccountsSummary(accountsList, balance, expectedBalance)
        }
    }
    /**
     * Holds the full list, including id-0 entries, together with totals that cover only accounts
     * with a nonzero id.
     */
    class AccountsSummary(
        val accounts: List<AccountItem>,
        val balanceTotal: BigDecimal,
        val projectedBalanceTotal: BigDecimal
    )
}

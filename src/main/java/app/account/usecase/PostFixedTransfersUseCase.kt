/*
 * Posts the fixed transfers due on a given day as dated account transfers. The repository supplies
 * fixed transfers through getByMonth(day). Any that already have entries for the month and year
 * are skipped, as are those whose source or target account is inactive or integrated. Each
 * remaining one becomes a new AccountTransfer saved through the report data source.
 */
package app.account.usecase

import app.core.coroutines.CoroutineScopes
import app.data.dao.ReportDataSource
import app.model.Account
import app.model.AccountTransfer
import app.repository.RecordRepository
import app.util2.DateUtils
import br.com.lanvato.models.CapitalTransfer
import java.util.UUID
import kotlinx.coroutines.withContext

class PostFixedTransfersUseCase(
    private val transferDAO: ReportDataSource,
    private val fixedTransferDAO: RecordRepository,
    private val coroutineContextProvider: CoroutineScopes = CoroutineScopes()
) {

    /**
     * Copies the accounts, note and amount from the fixed transfer and keeps its id in sequence.
     * The result is saved dated at the start of that day, with a fresh random uniqueId.
     */
    private fun CapitalTransfer.createTransfer(day: Int, month: Int, year: Int) {
        AccountTransfer().apply {
            setDate(DateUtils.createStartOfDay(day, month, year))
            sequence = this@createTransfer.id
            observacao = this@createTransfer.observacao
            deCapital = this@createTransfer.deCapital
            paraCapital = this@createTransfer.paraCapital
            valor = this@createTransfer.valor
            ativo = 0
            uniqueId = UUID.randomUUID().toString()
        }.also { transfer ->
            transferDAO.addItem(transfer)
        }
    }

    private fun isEligibleTransferPair(de: Account, para: Account): Boolean {
        val accountsActive = de.ativo == 0 && para.ativo == 0
        val hasIntegratedAccount = de.isIntegrated || para.isIntegrated

        return accountsActive && !hasIntegratedAccount
    }

    suspend operator fun invoke(day: Int, month: Int, year: Int) {
        withContext(coroutineContextProvider.scope) {
            fixedTransferDAO
                .getByMonth(day)
                .filterNot { transferDAO.hasEntries(month, year, it.id) }
                .filter { isEligibleTransferPair(it.deCapital, it.paraCapital) }
                .forEach { it.createTransfer(day, month, year) }
        }
    }

}

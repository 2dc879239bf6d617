/*
 * Assembles an AccountBalance for the account found by index, running every query on the IO
 * dispatcher. Without a date, each total comes from a year-level query; with one, expenses and
 * incomes are summed by the date's month and year, while transfers receive the date itself. Two
 * separate transfer queries fill transfersIn and transfersOut. A missing account, or one with an
 * empty name, yields null.
 */
package app.budget

import app.balance.AccountBalance
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.repository.MovementDao
import app.repository.ReportDao
import app.ui3.monthNumber
import app.ui3.yearNumber
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetAccountBalanceUseCase(
    private val accountDAO: TransactionDataAccess,
    private val expenseDAO: MovementDao,
    private val incomeDAO: ReportDao,
    private val transferDAO: ReportDataSource,
) {
    suspend fun execute(index: Int, date: Date? = null): AccountBalance? =
        withContext(Dispatchers.IO) {
            val account = accountDAO.getByIndex(index) ?: return@withContext null

            // An account that exists but has a null or empty nome is treated like a missing one
            // and yields null.
            if (account.nome.isNullOrEmpty()) {
                return@withContext null
            }

            // The calendar starts at the current time, so without a date the result is stamped
            // with the moment of the call.
            val dateBase = java.util.Calendar.getInstance()

            if (date != null) {
                dateBase.time = date
            }

            // debits
            val expenditure = if (date == null) {
                expenseDAO.sumByYear(account.id, 0)
            } else {
                // Only the month and year of dateBase reach this query; the day and time of the
                // given date are dropped.
                expenseDAO.sumByRange(
                    account.id,
                    0,
                    dateBase.monthNumber,
                    dateBase.yearNumber
                )
            }.toDouble()

            // credits
            val inflow = if (date == null) {
                incomeDAO.sumByYear(account.id, 0)
            } else {
                incomeDAO.sumByRange(
                    account.id,
                    0,
                    dateBase.monthNumber,
                    dateBase.yearNumber
                )
            }.toDouble()

            // transfers (debits and credits)
            val transferred = if (date == null) {
                transferDAO.getTotalByYear(account.id)
            } else {
                transferDAO.getAmountByDate(account.id, dateBase.time)
            }.toDouble()

            // This value feeds transfersOut, while the previous one feeds transfersIn.
            val transferredAmount = if (date == null) {
                transferDAO.getAverageByMonth(account.id)
            } else {
                transferDAO.getTotalByDate(account.id, dateBase.time)
            }.toDouble()

            AccountBalance(
                accountId = account.idWeb,
                initialBalance = account.saldoInicial.toDouble(),
                expenses = expenditure,
                incomes = inflow,
                transfersOut = transferredAmount,
                transfersIn = transferred,
                date = dateBase.time
            )
        }
}

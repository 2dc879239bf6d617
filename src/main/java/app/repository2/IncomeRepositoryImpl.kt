/*
 * Finds income records with a given amount and account, keeps only transfer-category ones,
 * attaches each account's name and maps them to summaries. The search goes through ReportDao, the
 * name lookup through TransactionDataAccess, and the conversion through IncomeSummaryMapper.
 */
package app.repository2

import app.data.dao.TransactionDataAccess
import app.domain2.RevenueType
import finance.model.IncomeModel
import app.sync.json.IncomeSummaryMapper
import app.repository.ReportDao
import java.math.BigDecimal

class IncomeRepositoryImpl(
    private val incomeDao: ReportDao,
    private val accountDao: TransactionDataAccess,
    private val mapper: IncomeSummaryMapper
) : ListingSearch {

    override fun searchReports(value: BigDecimal, capitalPostion: Int): List<IncomeModel> {
        // The amount and account position are written straight into the query text, and only rows
        // whose ativo column is 0 are returned.
        val incomes = incomeDao.findByTag(
            """
                SELECT * 
                FROM receita
                WHERE valor = $value
                AND idCapital = $capitalPostion
                AND ativo = 0
                """,
        )

        return incomes
            .filter {
                // An income with no type, or no type code, is checked as category 0.
                RevenueType.isTransferInCategory(it.tipoReceita?.tipoDaReceita ?: 0)
            }
            .map { income ->
                // Set account name
                income.nomeCapital = accountDao.getByPosition(income.idCapital).nome

                mapper.toIncomeSummary(income)
            }
    }
}

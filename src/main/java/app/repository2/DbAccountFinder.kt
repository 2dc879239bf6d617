/*
 * Implements AccountFinder by running a query on the capital table through the DAO's findByName,
 * converting each row with the mapper and keeping the first result.
 */
package app.repository2

import app.data.dao.TransactionDataAccess
import app.sync.json.BankAccountMapper
import finance.model.AccountModel

public class DbAccountFinder public constructor(
  private val accountDAO: TransactionDataAccess,
  private val mapper: BankAccountMapper,
) : AccountFinder {
  public override fun findAccount(id: Int, active: Boolean): AccountModel? {
        val getAllCapitalItems = accountDAO.findByName("SELECT * FROM capital WHERE id = ${id} AND ativo = ${if (!active) 1 else 0}")
            .map(mapper::toAccountItem)
        // Yields null when the query returns no rows.
        return getAllCapitalItems.firstOrNull()
    }
}

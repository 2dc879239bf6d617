/*
 * Reads credit cards through creditCardDAO and maps each stored wallet to a CreditCard with
 * creditCardMapper. listInvoices builds a SQL query on the CartaoCredito table from optional
 * filters.
 */
package app.creditcard.repository

import app.data.dao.AccountDataSource
import app.invoice.repository.CardInvoiceRepository
import creditcard.mapping.CreditCardMapper
import invoice.model.CreditCard

class CreditCardRepositoryImpl(
    private val creditCardDAO: AccountDataSource,
    private val creditCardMapper: CreditCardMapper
) : CardInvoiceRepository {

    override suspend fun findInvoice(id: Int): CreditCard? {
        return creditCardDAO.findById(id)?.let { wallet -> creditCardMapper.toCreditCard(wallet) }
    }

    /**
     * Each non-null flag adds one condition and null leaves that column unfiltered; the first
     * condition follows WHERE, the rest follow AND. integrated true, archived null and active
     * false yield SELECT * FROM CartaoCredito WHERE idSourceIntegration > 0 AND ativo = 0.
     */
    override suspend fun listInvoices(integrated: Boolean?, archived: Boolean?, active: Boolean?): List<CreditCard> {
        val whereConditions = mutableListOf<String>()

        val sb = StringBuilder("SELECT * FROM CartaoCredito")
        integrated?.let {
            whereConditions.add(if (integrated) "idSourceIntegration > 0" else "idSourceIntegration = 0")
        }
        archived?.let {
            whereConditions.add(if (archived) "arquivado = 1" else "arquivado = 0")
        }
        active?.let {
            whereConditions.add(if (active) "ativo = 1" else "ativo = 0")}

        whereConditions.forEachIndexed { index, where ->
            if (index == 0) {
                sb.append(" WHERE ")
            }
            if (index != 0) {
                sb.append(" AND ")
            }
            sb.append(where)
        }

        return creditCardDAO.getByName(sb.toString()).map { creditCardMapper.toCreditCard(it) }
    }

    override suspend fun hasPendingInvoices(): Boolean {
        // True when at least one card has idSourceIntegration above zero.
        val existIntegratedWallet = creditCardDAO.getByName("SELECT * FROM CartaoCredito WHERE idSourceIntegration > 0").isNotEmpty()

        return existIntegratedWallet
    }
}

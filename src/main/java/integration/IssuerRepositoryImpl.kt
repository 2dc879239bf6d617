/*
 * Adapts an IssuerRepository DAO to PurchaseRepository by mapping tb_issuer rows to IssuerDTO on
 * load and back through the mapper on save. Loading and the pending-sync check run the same
 * full-table query.
 */
package integration

import app.issuer.IssuerDTO
import app.typemapper.TypeMapper
import app.ui3.toStringProvider
import issuer2.IssuerRepository
import purchase.repository.PurchaseRepository

class IssuerRepositoryImpl(
	private val integrationIssuerDao: IssuerRepository,
	private val mapper: TypeMapper
) : PurchaseRepository {

	/**
	 * Each tb_issuer row is mapped to an IssuerDTO through mapper.toEntity.
	 */
	override suspend fun loadPurchases(): List<IssuerDTO> {
		val query = "SELECT * FROM tb_issuer".toStringProvider()
		val purchases = integrationIssuerDao.query(query).map { purchase ->
			mapper.toEntity(purchase)
		}
		return purchases
	}

	override suspend fun savePurchases(purchases: List<IssuerDTO>) {
		purchases.forEach { issuer ->
			val ownerType = mapper.toModel(issuer)
			integrationIssuerDao.insert(ownerType)
		}
	}

	override suspend fun hasPendingSync(): Boolean {
		val query = "SELECT * FROM tb_issuer".toStringProvider()
		// True whenever tb_issuer holds any row at all; only an empty table reports nothing
		// pending.
		val hasPendingSync = integrationIssuerDao.query(query).isNotEmpty()
		return hasPendingSync
	}
}

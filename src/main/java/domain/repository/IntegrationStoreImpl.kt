/*
 * Backs the store with the authentication DAO, and each call is passed straight to it.
 */
package domain.repository

import app.db.integration.IntegrationAuthenticationDao
import br.com.lanvato.entities.IntegrationMode
import integration2.IntegrationAuthenticationEntity

class IntegrationStoreImpl(private val dataSource: IntegrationAuthenticationDao) : IntegrationStore {
    override fun insert(item: IntegrationAuthenticationEntity) { dataSource.insert(item) }
    override fun delete(item: IntegrationAuthenticationEntity) { dataSource.delete(item) }
    override fun getAll() = dataSource.getAll()
    override fun update(item: IntegrationAuthenticationEntity) { dataSource.update(item) }
    override fun getByMode(integrationMode: IntegrationMode): List<IntegrationAuthenticationEntity> {
        // Every row is loaded and then filtered in memory by mode, so the cost grows with the
        // whole table rather than with the matching rows.
        return dataSource.getAll().filter { it.mode == integrationMode }
    }
}

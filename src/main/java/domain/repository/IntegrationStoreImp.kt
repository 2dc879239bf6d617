/*
 * Implements the integration entity store by passing insert, delete and query straight to
 * IntegrationDao, with no caching or conversion. The DAO alone interprets the
 * DatabaseSpecification given to query.
 */
package domain.repository

import app.db.integration.IntegrationDao
import app.result.DatabaseSpecification
import integration2.IntegrationEntity

class IntegrationStoreImp(private val integrationDAO: IntegrationDao) : IntegrationEntityStore {

    override fun insert(entity: IntegrationEntity) {
        return integrationDAO.insert(entity)
    }

    override fun delete(entity: IntegrationEntity) {
        return integrationDAO.delete(entity)
    }

    override fun query(specification: DatabaseSpecification): List<IntegrationEntity> {
        return integrationDAO.query(specification)
    }
}

package domain.repository

import app.db.integration.IntegrationDao
import app.result.ApiError
import integration2.IntegrationEntity

/**
 * Every operation delegates straight to IntegrationDao with no extra logic.
 */
class IntegrationStoreImp(private val integrationDAO: IntegrationDao) : IntegrationStore2 {

    override fun insertEntity(entity: IntegrationEntity) {
        return integrationDAO.insert(entity)
    }

    override fun deleteEntity(entity: IntegrationEntity) {
        return integrationDAO.delete(entity)
    }

    /**
     * The specification is handed to the DAO unchanged.
     */
    override fun query(specification: ApiError): List<IntegrationEntity> {
        return integrationDAO.query(specification)
    }
}

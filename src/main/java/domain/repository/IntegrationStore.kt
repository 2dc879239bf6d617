/*
 * Declares local create, read, update and delete operations for integration authentication
 * entities, plus lookup by integration mode.
 */
package domain.repository

import br.com.lanvato.entities.IntegrationMode
import integration2.IntegrationAuthenticationEntity

interface IntegrationStore {
    fun insert(item: IntegrationAuthenticationEntity)
    fun delete(item: IntegrationAuthenticationEntity)
    fun getAll(): List<IntegrationAuthenticationEntity>
    fun update(item: IntegrationAuthenticationEntity)
    fun getByMode(integrationMode: IntegrationMode): List<IntegrationAuthenticationEntity>
}

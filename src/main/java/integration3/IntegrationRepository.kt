/*
 * Suspend contract for setting an integration's mode by id and for counting integrations.
 */
package integration3

import br.com.lanvato.entities.IntegrationMode

interface IntegrationRepository {
    suspend fun setIntegrationMode(id: Int, mode: IntegrationMode)
    suspend fun countIntegrations(): Int
}

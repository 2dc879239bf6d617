/*
 * Answers the integration count by delegating directly to IntegrationRepository.countIntegrations,
 * adding no filtering or caching.
 */
package app.nubank.sync

import integration3.IntegrationRepository
import integration4.IntegrationCounter

/**
 * Implementação de IntegrationCounter baseada no IntegrationRepository
 */
class NubankSyncCountImpl(
    private val nubankForceSyncRepository: IntegrationRepository
) : IntegrationCounter {
    /**
     * Repository failures propagate unchanged.
     */
    override suspend fun countIntegrations(): Int = nubankForceSyncRepository.countIntegrations()
}

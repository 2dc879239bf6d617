package app.nubank.sync

import br.com.lanvato.entities.IntegrationMode
import integration3.IntegrationRepository
import integration4.IntegrationUpdater

/**
 * Implementação do IntegrationUpdater que delega ao repositório
 * de sincronização forçada do Nubank
 */
class NubankForceSyncImpl(
    private val nubankForceSyncRepository: IntegrationRepository
) : IntegrationUpdater {
    /**
     * Only records the mode for this integration id; nothing else runs here.
     */
    override suspend fun updateIntegration(integrationId: Int, mode: IntegrationMode) {
        nubankForceSyncRepository.setIntegrationMode(integrationId, mode)
    }
}

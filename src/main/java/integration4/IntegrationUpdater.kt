package integration4

import br.com.lanvato.entities.IntegrationMode

/**
 * Atualiza o modo de uma integração bancária.
 */
internal interface IntegrationUpdater {

    /**
     * Atualiza o modo de uma integração.
     *
     * @param integrationId Identificador da integração.
     * @param mode Novo modo da integração.
     */
    suspend fun updateIntegration(integrationId: Int, mode: IntegrationMode)
}

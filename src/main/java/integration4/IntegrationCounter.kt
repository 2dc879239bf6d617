package integration4

/**
 * Conta as integrações bancárias existentes.
 */
interface IntegrationCounter {

    /**
     * Retorna a quantidade de integrações existentes.
     *
     * @return Número de integrações.
     */
    suspend fun countIntegrations(): Int
}

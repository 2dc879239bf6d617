package integration4

/**
 * Verifica o status das integrações bancárias do usuário.
 */
interface IntegrationStatus {

    /**
     * Verifica se existe uma integração conectada.
     *
     * @return `true` se houver uma integração conectada.
     */
    suspend fun isConnected(): Boolean
}

package integration4

import app.model.Institution

/**
 * Valida se o usuário pode criar uma nova integração bancária.
 */
interface IntegrationPermission {

    /**
     * Verifica se uma integração pode ser criada para a instituição informada.
     *
     * @param institution Instituição financeira escolhida pelo usuário.
     * @return `true` se a criação da integração é permitida.
     */
    suspend fun canIntegrate(institution: Institution): Boolean
}

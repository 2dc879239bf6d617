/*
 * Declares the operations for integration credentials, card and account lists, and linking
 * selected cards or accounts to an integer id. Every member except the key lookup suspends and
 * reports its outcome as a Result.
 */
package domain.repository

import app.result.Result
import integration2.IntegrationAccountInfo
import integration2.IntegrationAuthenticate
import integration2.IntegrationCreditCardInfo
import integration2.IntegrationObject

interface IntegrationManager {
    suspend fun getAuthentications(): Result<List<IntegrationAuthenticate>>
    suspend fun updateAuthentication(authentication: IntegrationAuthenticate): Result<Any>
    suspend fun deleteAuthentication(id: Int): Result<Any>
    suspend fun setAuthentication(authentication: IntegrationAuthenticate): Result<Any>
    suspend fun getCreditCards(id: Int): Result<List<IntegrationObject>>
    suspend fun getAccounts(id: Int): Result<List<IntegrationObject>>
    /**
     * This is the only non-suspending member, and it returns the value directly rather than
     * wrapped in a Result.
     */
    fun getNubankPublicKey(): String
    suspend fun setCreditCardIntegration(
        id: Int,
        creditCards: List<IntegrationCreditCardInfo>
    ): Result<Any>
    suspend fun getAuthenticationsByLinkId(linkId: String): Result<List<IntegrationAuthenticate>>
    suspend fun setAccountIntegration(id: Int, accounts: List<IntegrationAccountInfo>): Result<Any>
}

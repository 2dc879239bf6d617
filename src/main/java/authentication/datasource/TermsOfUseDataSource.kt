package authentication.datasource

/**
 * Accepts the terms of use for the signed-in user.
 */
interface TermsOfUseDataSource {
    suspend fun acceptTermsOfUse()
}

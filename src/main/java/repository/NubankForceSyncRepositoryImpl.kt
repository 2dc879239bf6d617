/*
 * Adapts a ForceSyncApi service to IntegrationRepository: one method reads the force-sync status
 * and reports its attempts left, and the other starts an account or card sync chosen by mode. Both
 * call the service on Dispatchers.IO and surface retrofit HTTP failures as BadRequestException.
 */
package repository

import app.auth2.BadRequestException
import br.com.lanvato.entities.IntegrationMode
import integration3.IntegrationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nubank.sync.ForceSyncApi
import retrofit2.HttpException

class NubankForceSyncRepositoryImpl(
    private val service: ForceSyncApi
) : IntegrationRepository {

    /**
     * The result is the attempts left from the status, not a counted total.
     */
    override suspend fun countIntegrations(): Int {
        val response = withContext(Dispatchers.IO) {
            try {
                service.getForceSyncStatus()
            } catch (e: HttpException) {
                // HTTP errors are rethrown with their status code and error body
                val errorBody = withContext(Dispatchers.IO) { e.response()?.errorBody()?.string() }
                throw BadRequestException(e.code(), errorBody)
            }
        }
        // A missing status or attemptsLeft counts as zero attempts left.
        return response?.attemptsLeft ?: 0
    }

    override suspend fun setIntegrationMode(integrationId: Int, mode: IntegrationMode) {
        withContext(Dispatchers.IO) {
            try {
                // Only ACCOUNT and CREDIT_CARD reach the service; any other mode throws a plain
                // Exception, which the HttpException catch below lets through.
                when (mode) {
                    IntegrationMode.ACCOUNT -> service.forceAccountSync(integrationId)
                    IntegrationMode.CREDIT_CARD -> service.forceCardSync(integrationId)
                    else -> throw Exception()
                }
            } catch (e: HttpException) {
                val errorBody = withContext(Dispatchers.IO) { e.response()?.errorBody()?.string() }
                throw BadRequestException(e.code(), errorBody)
            }
        }
    }
}

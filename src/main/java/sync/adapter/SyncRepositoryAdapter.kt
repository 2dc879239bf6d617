/*
 * Answers the availability check with whether the auth repository still holds pending local sync
 * data.
 */
package sync.adapter

import app.auth.AuthRepository
import app.net.api.AvailabilityChecker

class SyncRepositoryAdapter(
    private val repository: AuthRepository)
    : AvailabilityChecker {

    override suspend fun isAvailable(): Boolean {
        return repository.hasPendingLocalSyncData()
    }
}

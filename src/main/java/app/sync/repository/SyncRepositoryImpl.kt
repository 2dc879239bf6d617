/*
 * Implements AuthRepository using a DAO, a StringSource and a FlagProvider. The suspend methods
 * run their work inside withContext, using the context returned by CoroutineScopes.getScope().
 * setModificationDate keeps one record per name and replaces it only when the new date is newer.
 */
package app.sync.repository

import app.auth.AuthRepository
import app.core.coroutines.CoroutineScopes
import app.database.SyncModificationDateDAO
import app.di18.FlagProvider
import app.di18.StringSource
import kotlinx.coroutines.withContext
import sync.db.SyncModificationDate

class SyncRepositoryImpl(
    private val syncPreferences: StringSource,
    private val syncModificationDateDAO: SyncModificationDateDAO,
    private val syncDataSource: FlagProvider,
    private val contextProvider: CoroutineScopes = CoroutineScopes(),
) : AuthRepository {

    /**
     * The stored modification date takes priority, and the preference token is used only when the
     * DAO returns null. This runs on the caller's thread.
     */
    override fun getSessionToken(): String? =
        syncModificationDateDAO.getLastModificationDate() ?: syncPreferences.getToken()

    override suspend fun hasPendingLocalSyncData(): Boolean = withContext(contextProvider.getScope()) {
        syncDataSource.isEnabled()
    }

    override suspend fun setModificationDate(name: String, date: String) = withContext(contextProvider.getScope()) {
        // Looks up the record by name, and builds a new unsaved record if none exists.
        var modificationDate = syncModificationDateDAO.findSyncModificationDate(name)
        if (modificationDate == null) {
            modificationDate = SyncModificationDate()
        }

        // Only a newer date replaces the stored one
        if (modificationDate.date < date) {
            modificationDate.name = name
            modificationDate.date = date

            // An id of 0L marks a record that has not been saved yet, so it is inserted. Any other
            // id is updated.
            if (modificationDate.id == 0L) {
                syncModificationDateDAO.insertSyncModificationDate(modificationDate)
            } else {
                syncModificationDateDAO.updateSyncModificationDate(modificationDate)
            }
        }
    }
}

/*
 * Abstracts auth storage: suspend sync-data checks and date writes, plus a blocking session-token
 * read.
 */
package app.auth

interface AuthRepository {

    suspend fun hasPendingLocalSyncData(): Boolean

    suspend fun setModificationDate(name: String, date: String)

    fun getSessionToken(): String?
}

/*
 * Declares the suspend contract for app data access: settings, profile, post, device registration,
 * version and profile-update calls return a Result wrapper so callers handle failure as a value,
 * while flag queries, the sync time and the two setters return plain values or nothing.
 */
package app.repository2

import app.lookup.CompleteRegistrationFields
import app.lookup.CompleteRegistrationFieldsResponse
import app.lookup.CompleteRegistrationOptionsResponse
import app.lookup.CompleteRegistrationProgressResponse
import app.lookup.ZipCodeResponse
import app.result.Result

/**
 * Repository interface for the App.
 */
interface AppDataRepository {
    /**
     * Fetches the options response; failure arrives inside the Result rather than as a thrown
     * exception.
     */
    suspend fun getSettings(): Result<CompleteRegistrationOptionsResponse>
    suspend fun saveSettings(request: CompleteRegistrationFields): Result<Unit>
    suspend fun getUserProfile(): Result<CompleteRegistrationFieldsResponse>
    suspend fun getPostById(postId: String): Result<ZipCodeResponse>
    /**
     * Returns no Result, so callers get no success or failure signal.
     */
    suspend fun setNotificationsEnabled(enabled: Boolean)
    suspend fun isPremium(): Boolean
    suspend fun isLoggedIn(): Boolean
    suspend fun isOnboardingDone(): Boolean
    suspend fun setDarkMode(enabled: Boolean)
    suspend fun registerDevice(token: String): Result<Unit>
    suspend fun getAppVersion(): Result<CompleteRegistrationProgressResponse>
    suspend fun updateProfile(name: String, email: String): Result<Unit>
    /**
     * Plain Long with no Result, so there is no failure path in the signature.
     */
    suspend fun getLastSyncTime(): Long
}

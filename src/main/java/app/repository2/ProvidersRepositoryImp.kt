/*
 * Sends a user's sign-in providers to ProvidersAnalyticsApi, skipping those the server already
 * holds. updateUserProviders maps each Firebase UserInfo to a coded request, adds an entry built
 * from the stored advertising id, and checks it against getUserProviders before posting. All of
 * this runs on Dispatchers.IO, and any exception is printed and swallowed.
 */
package app.repository2

import app.result.dataOrNull
import android.content.Context
import android.content.SharedPreferences
import app.remote2.ProvidersAnalyticsApi
import app.result.ResultWrapper
import banking.institution.UserProviderRequest
import banking.institution.UserProviderResponse
import com.google.firebase.auth.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProvidersRepositoryImp(
    private val preferences: SharedPreferences,
    private val endpoint: ProvidersAnalyticsApi
) : UserProvidersUpdater {

    /**
     * Only the three listed provider ids produce a request; any other gives null and is dropped by
     * mapNotNull in updateUserProviders.
     */
    private fun mapUserInfoToProvider(info: UserInfo): UserProviderRequest? {
        return when (info.providerId) {
            "google.com" -> UserProviderRequest(info.uid, 1)
            "facebook.com" -> UserProviderRequest(info.uid, 2)
            "apple.com" -> UserProviderRequest(info.uid, 3)
            else -> null
        }
    }

    /**
     * When dataOrNull yields null, this returns an empty list, so callers cannot tell a failed call
     * from no saved providers.
     */
    suspend fun getUserProviders(): List<UserProviderResponse> {
        return ResultWrapper.safeApiCall(Dispatchers.IO) {
            endpoint.getProvidersAnalytics()
        }.dataOrNull() ?: emptyList()
    }

    override suspend fun updateUserProviders(context: Context, userInfos: List<UserInfo>) {
        withContext(Dispatchers.IO) {
            try {
                val identifier = preferences.getString(
                    "google_advertising_Id",
                    null
                ).orEmpty()

                val savedProviders: List<UserProviderRequest> = userInfos
                    .mapNotNull { mapUserInfoToProvider(it) }
                    .toMutableList()
                    .apply {
                        // This entry is added whatever the provider list holds, even when the
                        // preference is missing.
                        add(UserProviderRequest(identifier, 5))
                    }

                val savedIds = getUserProviders().map(UserProviderResponse::identificador)
                // Matching is by identificador alone: with google uid "a", facebook uid "b" and
                // the server holding "a", only "b" and the code-5 entry are posted; if the fetch
                // fails, every entry is posted.
                val filteredProviders = savedProviders.filterNot { it.identificador in savedIds }

                if (filteredProviders.isNotEmpty()) {
                    endpoint.saveProvidersAnalytics(filteredProviders)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

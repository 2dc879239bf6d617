/*
 * Marks the stored profile as moved to the new sign-in flow, once, after a remote profile fetch,
 * only while a remote config flag is on.
 */
package authentication

import app.analytics2.RemoteConfigReader
import app.net.api.ResultFetcher
import app.remote.SessionRemoteApi
import app.session.SessionRepository

class AuthMigrateUserUseCaseImpl(
    private val remoteConfig: RemoteConfigReader,
    private val repository: SessionRemoteApi,
    private val preference: SessionRepository,
) : ResultFetcher {

    override suspend fun fetchResult() {
        val user = preference.fetchProfile()
        if (isNewAuthEnabled().not() || user.didSignNewFlow) return

        repository.fetchProfile()

        // Saved only after the remote call returns; if that call throws, the flag stays false and
        // the next run tries again.
        val userReloaded = user.copy(didSignNewFlow = true)
        preference.saveProfile(userReloaded)
    }

    private fun isNewAuthEnabled(): Boolean {
        return remoteConfig.getBoolean("present_new_auth")
    }
}

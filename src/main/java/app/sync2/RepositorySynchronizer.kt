/*
 * Implements a refresh task whose refresh only delegates to refreshing the remote session.
 */
package app.sync2

import app.net.api.RefreshTask
import app.remote.SessionRemoteApi

class RepositorySynchronizer(
    private val repository: SessionRemoteApi
) : RefreshTask {

    override suspend fun performRefresh() {
        repository.refreshSession()
    }
}

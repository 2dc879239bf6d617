/*
 * Sends a custom event to the backend at most once for each event name recorded locally. load
 * checks the activity table, calls the API only when no row exists, and writes a row after a
 * successful send. A failed call stores nothing, so a later load tries again.
 */
package app.network

import app.core.coroutines.CoroutineScopes
import app.database.UserActivityDAO
import app.network.api.EventApi
import app.result.Result
import app.result.safeApiCall
import app.ui3.today
import banking.institution.CustomEvent
import banking.institution.UserActivity
import goals.usecase.SuspendLoader
import kotlinx.coroutines.withContext

class CustomEventServiceImpl(
    private val service: EventApi,
    private val userActivityDAO: UserActivityDAO,
    private val contextProvider: CoroutineScopes = CoroutineScopes(),
) : SuspendLoader {
    private fun saveEvent(event: String) {
        userActivityDAO.insertActivity(
            UserActivity(
                activity = event,
                eventWasSent = true,
                date = today().time
            )
        )
    }

    /**
     * Matches on the event name only, so any stored row with that name counts, whatever its date.
     */
    private fun isEventStored(event: String): Boolean = userActivityDAO.countActivity(event) > 0

    // Events already recorded locally are not sent again
    override suspend fun load(value: CustomEvent) = withContext(contextProvider.getScope()) {
        if (isEventStored(value.event)) return@withContext
        val response = safeApiCall { service.sendEvents(listOf(value)) }
        if (response is Result.Success) {
            saveEvent(value.event)
        }
    }
}

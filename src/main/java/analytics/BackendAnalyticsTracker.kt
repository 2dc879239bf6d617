/*
 * Sends only an event's name to the backend, wrapped in a CustomEvent, and drops its parameters.
 * trackEvent returns at once, because the load runs in a GlobalScope coroutine on the provider's
 * scope context.
 */
package analytics

import analytics.core.AnalyticsEvent
import app.core.coroutines.CoroutineScopes
import banking.institution.CustomEvent
import goals.usecase.SuspendLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackendAnalyticsTracker(
    private val customEventService: SuspendLoader,
    private val coroutineContextProvider: CoroutineScopes = CoroutineScopes()
) {

    fun trackEvent(event: AnalyticsEvent) {
        GlobalScope
            .launch(coroutineContextProvider.scope) {
                customEventService.load(
                    CustomEvent(
                        event = event.name
                    )
                )
            }
    }

}

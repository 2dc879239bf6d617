/*
 * Analytics event with a fixed name, sent only to the default destination and carrying no
 * parameters; each instance is created separately, unlike the object-based alert.
 */
package app.limit.alert

import app.tracking.Analytics
import analytics.core.AnalyticsEvent

class AttachmentLimitAlert : AnalyticsEvent {

    private val code = "ATINGIU_LIMITE_ANEXOS"
    private val triggers = setOf(Analytics.AnalyticsDestination.DEFAULT)

    override val name: String
        get() = code

    override val categories: Set<Analytics.AnalyticsDestination>
        get() = triggers

    override val parameters: Map<String, Any>?
        get() = null

}

package analytics.core

import app.tracking.Analytics

/**
 * Interface base para todos os eventos de analytics.
 */
interface AnalyticsEvent {
    val name: String
    val categories: Set<Analytics>
    /**
     * May be null; the events here with no extra fields use null.
     */
    val parameters: Map<String, Any>?
}

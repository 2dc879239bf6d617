/*
 * Extends AnalyticsEvent with a string label kept alongside the event name.
 */
package analytics.core

interface NamedAnalyticsEvent : AnalyticsEvent {
    val label: String
}

/*
 * Declares a fixed set of analytics event names as enum constants, carrying no data or behavior.
 */
package app.domain2

enum class AnalyticsEvent {
    APP_OPENED,
    USER_ACTIVATED,
    USER_EXPERT,
    USER_EXPERT_7DAYS,
    USER_EXPERT_14DAYS,
    USER_EXPERT_25DAYS,
    USER_EXPERT_60DAYS,
    USER_SUPER_EXPERT,
    USER_ENGAGED,
    USER_SUPER_ENGAGED,
    USER_BECAME_PREMIUM,
    GYMPASS
}

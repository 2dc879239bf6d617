/*
 * Lists the preference sections, each with a fixed path string. The constant names differ from
 * their paths, so code that needs the stored key must use path.
 */
package app.preferences2

enum class PreferenceSection(val path: String) {
    IGNORE_TRANSACTIONS("ignore-transactions"),
    BUDGET("budget-display-options"),
    GOALS("goal"),
    DASHBOARD("dashboard-config-options"),
    TRANSACTION_DETAILS("transaction-details-options"),
    CREDIT_CARD("credit-card-options"),
    INTEGRATION_INTRO_ALERT("integration-intro-alert"),
    QUICK_EDIT_CATEGORY("quick-edit-category")
}

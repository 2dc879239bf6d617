package app.integration

/** Tells whether the bank and card integrations are switched on for this user. */
interface DateFormatter {
    fun isIntegrationsEnabled(): Boolean
}

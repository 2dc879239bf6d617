/*
 * Holds three event name strings as one immutable value with generated equality.
 */
package banking.institution

data class PremiumFeatureLimitEvent(
    val openScreenEvent: String,
    val clickEvent: String,
    val successEvent: String
)

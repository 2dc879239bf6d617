/*
 * Declares four fixed premium tiers; their ordinal order follows the declaration order below.
 */
package app.premium2

enum class PremiumTier {
    Premium,
    PremiumOptIn,
    Free,
    BirthdayPremium,
}

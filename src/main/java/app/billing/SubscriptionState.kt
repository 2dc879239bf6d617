/*
 * Converts raw strings or ordinals into subscription states, falling back to CANCELED when nothing
 * matches, and groups states as activated or on hold.
 */
package app.billing

import java.util.Locale

enum class SubscriptionState {
    CANCELED,
    ACTIVE,
    FREE_TRIAL,
    GRACE_PERIOD,
    ACCOUNT_HOLD;

    companion object {
        // Unknown or missing values fall back to CANCELED.
        @JvmStatic
        @JvmOverloads
        fun findByValue(value: String?, locale: Locale = Locale.getDefault()): SubscriptionState {
            return try {
                // Uppercasing makes the lookup case-insensitive, so "free_trial" yields
                // FREE_TRIAL.
                SubscriptionState.valueOf((value ?: "").uppercase(locale))
            } catch (e: Exception) {
                CANCELED
            }
        }

        fun findByOrdinal(ordinal: Int): SubscriptionState {
            // Ordinals follow declaration order, so 2 gives FREE_TRIAL and 9 gives CANCELED.
            return values().find { ordinal == it.ordinal } ?: CANCELED
        }

        @JvmStatic
        fun isActivated(state: SubscriptionState): Boolean {
            // GRACE_PERIOD counts as activated, while ACCOUNT_HOLD and CANCELED do not.
            return state == ACTIVE || state == FREE_TRIAL || state == GRACE_PERIOD
        }

        @JvmStatic
        fun isAccountHold(state: SubscriptionState): Boolean {
            return state == ACCOUNT_HOLD
        }
    }
}

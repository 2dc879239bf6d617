/*
 * Maps ordinal indexes to account kinds; only UNDEFINED and both PAYMENTS_ACCOUNT kinds report
 * isAvailable as true.
 */
package app.model

enum class AccountType(private val available:Boolean) {
    UNDEFINED(true),
    CHECKING(false),
    MONEY(false),
    SAVINGS(false),
    INVESTIMENTS(false),
    OTHERS(false),
    PAYMENTS_ACCOUNT_AVAILABLE(true),
    PAYMENTS_ACCOUNT_RESERVED(true);

    fun isAvailable() = available

    companion object {
        /**
         * Lookup follows declaration order, so reordering constants shifts results: 3 gives
         * SAVINGS, while -1 or 8 give UNDEFINED.
         */
        fun fromIndex(index: Int): AccountType =
            if (index in 0..values().lastIndex) values()[index] else UNDEFINED
    }
}

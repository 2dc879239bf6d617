/*
 * Maps list positions to one of three total kinds, each pairing a string resource with a checked
 * flag.
 */
package app.totals

import br.com.galdator.controller.R

/**
 * Enum constants are singletons, so isChecked is shared process-wide state.
 */
enum class TotalType(val stringRes: Int, var isChecked: Boolean) {
    TOTAL_EXPENSES(R.string.total_expenses, false),
    TOTAL_PAID(R.string.total_received, false),
    TOTAL_INVOICE(R.string.balance_due, false);

    companion object {
        // Out-of-range positions fall back to TOTAL_INVOICE
        @JvmStatic
        fun getValue(position: Int): TotalType {
            // Ordinal order decides the mapping: position 1 gives TOTAL_PAID, and -1 or 3 gives
            // TOTAL_INVOICE.
            return values().getOrElse(position) { TOTAL_INVOICE }
        }
    }
}

/*
 * Lists the shortcut actions and turns strings into them case-insensitively, falling back to
 * DEFAULT for unknown values, and also holds the rate-us preference keys.
 */
package app.shortcuts

import java.util.Locale

enum class ShortcutAction {
    PAY_INVOICE,
    EXPENSE_CHART,
    CREATE_PLANNING,
    COPY_PLANNING,
    CREATE_GOAL,
    DONE_GOAL,
    FILTER_TRANSACTION,
    IMPORT_NOTIFICATION,
    SUBSCRIPTION,
    ABOUT_MENU,
    DEFAULT;

    companion object {
        const val PREF_RATE_US: String = "PREF_RATE_US"
        const val PREF_RATE_US_LAST: String = "PREF_RATE_US_LAST"
        const val PREF_RATE_US_FORCE: String = "PREF_RATE_US_FORCE"

        fun get(value: String): ShortcutAction {
            return try {
                // Locale.US keeps upper-casing stable under every device locale. For example,
                // "pay_invoice" becomes PAY_INVOICE, while "foo" makes valueOf throw and the
                // method returns DEFAULT.
                valueOf(value.uppercase(Locale.US))
            } catch(e: IllegalArgumentException) {
                return DEFAULT
            }
        }

        fun getList(values: List<String>): List<ShortcutAction> {
            val shortcuts: MutableList<ShortcutAction> = ArrayList(values.size)
            for (shortcut in values) {
                shortcuts.add(get(shortcut))
            }
            return shortcuts
        }
    }
}

/*
 * Enumerates the targets that a NavigationListener can be asked to navigate to.
 */
package app.navigation

enum class ScreenDestination {
    START,
    ACCOUNT,
    ACCOUNT_FORM,
    CREDIT_CARD,
    CREDIT_CARD_FORM,
    REMINDER,
    REMINDER_EDIT,
    SYNC,
    TRIAL,
    CLOSE,
}

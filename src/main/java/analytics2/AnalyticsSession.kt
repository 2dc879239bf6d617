/*
 * Enumerates fixed analytics session identifiers, each constant holding its string in session;
 * some strings carry an android/ path prefix while others are bare names.
 */
package analytics2

/**
 * The session string is fixed per constant and read-only, so renaming a constant leaves its
 * session string unchanged.
 */
enum class AnalyticsSession( val session: String) {
    PREMIUM(session = "premium-android"),
    BUDGET(session = "budget"),
    GAMIFICATION(session = "gamification"),
    INVITE_FRIENDS(session = "invite-friends"),
    INVITE_FRIENDS_NEW_STORE(session = "invite-friends-new-store"),
    MOVIMENTATIONS(session = "android/movimentations"),
    ACCOUNTS(session = "android/accounts"),
    CREDIT_CARDS(session = "android/credit-cards"),
    CARD_INVOICE(session = "android/card-invoice"),
    GOALS(session = "android/goals"),
    CATEGORIES(session = "android/categories"),
    IMPORT_DATA(session = "android/import-data"),
    EXPORT_DATA(session = "android/export-data"),
    MY_PERFORMANCE(session = "my-performance"),
    IGNORE_TRANSACTIONS(session = "ignore-transactions");

}

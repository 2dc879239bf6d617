/*
 * One-shot outcomes the alert view model sends to its screen: closing, subscription status,
 * purchase result, error codes and a request to show the paywall.
 */
package userjourney

internal sealed interface UserJourneyAlertEffect {
    object Close : UserJourneyAlertEffect

    object SubscriptionActive : UserJourneyAlertEffect

    class PurchaseResult(
        val success: Boolean
    ) : UserJourneyAlertEffect

    class Error(
        val errorCode: Int
    ) : UserJourneyAlertEffect

    object ShowPaywall : UserJourneyAlertEffect

    object SubscriptionInactive : UserJourneyAlertEffect

    class Failure(
        val code: Int
    ) : UserJourneyAlertEffect
}

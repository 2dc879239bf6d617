/*
 * One-off outcomes emitted by the subscription view models: loading, start a Play purchase,
 * already subscribed or purchased, purchase confirmed, or an error carrying a string resource.
 */
package app.viewmodel2

import androidx.annotation.StringRes

sealed class SubscriptionEvent {
    object Loading : SubscriptionEvent()
    data class OnMakeSubscription(val isAffiliate: Boolean, val productId: String) : SubscriptionEvent()
    object Subscribed : SubscriptionEvent()
    data class OnSubscriptionSuccess(val restore: Boolean) : SubscriptionEvent()
    object AlreadyPurchased : SubscriptionEvent()
    data class Error(@StringRes val stringRes: Int) : SubscriptionEvent()
}

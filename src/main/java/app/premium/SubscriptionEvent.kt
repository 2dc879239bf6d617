/*
 * Outcomes the premium view model publishes per action: ProductSelected carries the product id to
 * buy, Error a string resource id, and the objects mark fixed cases.
 */
package app.premium

import androidx.annotation.StringRes

sealed class SubscriptionEvent {

  class ProductSelected(val product: String) : SubscriptionEvent()

  object ProductNotFound : SubscriptionEvent()

  data class OnSubscriptionSuccess(val restore: Boolean) : SubscriptionEvent()

  data class Error(@StringRes val stringRes: Int) : SubscriptionEvent()

  object ProductUnavailable : SubscriptionEvent()

  object AlreadySubscribed : SubscriptionEvent()

  object Reset : SubscriptionEvent()
}

/*
 * Backs a premium feature-limit view: fetchFeature picks a product id, matches it against the
 * SkuDetails list supplied through setSkuDetailsList, and publishes the product and its feature
 * limit. checkSubscription asks the server whether a subscription is already active, and
 * confirmPurchase hands a Play purchase to the purchase processor. State and outcomes go out
 * through LiveData, so callers must set the SKU list before fetchFeature or confirmPurchase, and
 * run fetchFeature before checkSubscription.
 */
package app.premium

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.ActivationStatus
import app.billing.ActiveSubscriptionDTO
import app.billing.PremiumProduct
import app.callback.ResponseCallback
import app.premium2.SubscriptionRepository
import app.promo.FeatureFlags
import app.state.SingleLiveEvent
import app.ui3.today
import banking.institution.PremiumFeatureLimit
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.launch
import settings2.GetSubscriptionProductUseCase
import settings2.ProductIdProvider
import settings2.PurchaseProcessor
import settings2.UserJourneyFeatureLockReachedUseCase
import subscription.network.SubscribeService

class PremiumFeatureLimitViewModel(
    private val subscriptionRepository: SubscriptionRepository,
    private val getUserJourneyFeatureLockProduct: ProductIdProvider,
    private val userJourneyFeatureLockPeriodReached: UserJourneyFeatureLockReachedUseCase,
    private val getSubscriptionProductUseCase: GetSubscriptionProductUseCase,
    private val confirmSubscribePlayUseCase: PurchaseProcessor,
) : ViewModel() {

    /**
     * Set only by fetchFeature; checkSubscription reads it to get the product id.
     */
    val subscriptionLiveData = MutableLiveData<PremiumProduct>()
    val featureLimitLiveData = MutableLiveData<PremiumFeatureLimit>()
    /**
     * Starts at Loading until fetchFeature completes; Processing marks purchase and subscription
     * requests.
     */
    val loadingLiveData = MutableLiveData<ViewState>(ViewState.Loading)
    /**
     * Receives every SubscriptionEvent this class emits; reset overwrites it with Reset.
     */
    val eventLiveData = SingleLiveEvent<SubscriptionEvent>()

    /**
     * Copy of the latest SKU list; while empty, fetchFeature reports ProductNotFound.
     */
    private val skuDetailsList = mutableListOf<SkuDetails>()

    fun confirmPurchase(purchase: Purchase, restore: Boolean) {
        loadingLiveData.value = ViewState.Processing

        // Both callbacks return the state to Idle; an error with a null resource id emits no
        // event.
        confirmSubscribePlayUseCase.handlePurchase(
            skuList = skuDetailsList,
            purchase = purchase,
            isRestored = restore,
            callback = object : ResponseCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    loadingLiveData.value = ViewState.Idle
                    eventLiveData.value = SubscriptionEvent.OnSubscriptionSuccess(restore = restore)
                }

                override fun onError(@StringRes integer: Int?) {
                    loadingLiveData.value = ViewState.Idle
                    integer?.let {
                        eventLiveData.value = SubscriptionEvent.Error(integer)
                    }
                }
            }
        )
    }

    fun setSkuDetailsList(list: List<SkuDetails>) {
        // Cleared first so the list mirrors only the latest query and holds no duplicates.
        skuDetailsList.clear()
        skuDetailsList.addAll(list)
    }

    fun checkSubscription() {
        loadingLiveData.value = ViewState.Processing
        // With no product published yet, the result is ProductUnavailable and no network call is
        // made.
        subscriptionLiveData.value?.run {
            productId?.let { id ->
                SubscribeService.fetchSubscription(object :
                    ResponseCallback<ActiveSubscriptionDTO?> {
                    override fun onError(@StringRes integer: Int?) {
                        loadingLiveData.value = ViewState.Idle
                        integer?.let {
                            eventLiveData.value =
                                SubscriptionEvent.Error(stringRes = integer)
                        }
                    }

                    override fun onSuccess(result: ActiveSubscriptionDTO?) {
                        loadingLiveData.value = ViewState.Idle
                        // A null response or null status counts as DEACTIVATED, so the user may
                        // buy id; any other status means AlreadySubscribed.
                        if ((result?.subscriptionLanvatoDTO?.status
                                ?: ActivationStatus.DEACTIVATED.status)
                            == ActivationStatus.DEACTIVATED.status
                        ) {
                            eventLiveData.value = SubscriptionEvent.ProductSelected(id)
                        } else {
                            eventLiveData.value = SubscriptionEvent.AlreadySubscribed
                        }
                    }
                })
            }
        } ?: run {
            eventLiveData.value = SubscriptionEvent.ProductUnavailable
        }
    }

    fun fetchFeature(context: Context, feature: Int) {
        viewModelScope.launch {
            loadingLiveData.value = ViewState.Loading

            // Feature-lock product once its period is reached, otherwise the regular subscription product;
            // the yearly plan is the fallback when neither yields an id
            val productId = (if (userJourneyFeatureLockPeriodReached.isFeatureLockReached(
                    disabled = FeatureFlags.welleViaPeriodEnabled,
                    todayCalendar = today(),
                    forceRefresh = true
                )
            ) getUserJourneyFeatureLockProduct() else getSubscriptionProductUseCase.resolveProductId())
                ?: subscriptionRepository.getPremiumPlanYearly()

            // Only SKUs in the supplied list can be shown; e.g. a resolved yearly id missing from
            // the list ends as ProductNotFound.
            val skuDetails = skuDetailsList.find { it.sku == productId }

            if (skuDetails == null) {
                eventLiveData.value = SubscriptionEvent.ProductNotFound
                return@launch
            }

            // Pairs the SKU with its tested-trial flag, the same flag passed to getFeatureLimit
            // below.
            val premiumValue =
                PremiumProduct(
                    skuDetails,
                    subscriptionRepository.hasTestedTrial(skuDetails.sku)
                )

            subscriptionLiveData.value = premiumValue
            // Set after subscriptionLiveData, so observers of the limit can already read the
            // product.
            featureLimitLiveData.value = PremiumFeatureLimit.getFeatureLimit(
                context,
                feature,
                subscriptionRepository.hasTestedTrial(skuDetails.sku),
                premiumValue
            )
            loadingLiveData.value = ViewState.Idle
        }
    }

    /**
     * Replaces the last event with Reset.
     */
    fun reset() {
        eventLiveData.value = SubscriptionEvent.Reset
    }
}

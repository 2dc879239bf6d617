/*
 * Builds a subscription screen's plan list and handles subscribing and purchase confirmation. It
 * updates LiveData with setValue, so every call and callback must run on the main thread.
 * setSkuDetails caches the SkuDetails and builds yearly and monthly plans plus an optional extra
 * resolved plan, ordered yearly-first with yearly preselected. Purchases registered through
 * addPurchase let onSubscribeClicked report AlreadyPurchased without contacting the server.
 * Otherwise it checks the server's subscription status before a Play purchase starts.
 */
package app.viewmodel2

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.billing.ActiveSubscriptionDTO
import app.billing.ActivationStatus
import app.billing.PremiumProduct
import app.binding.adapters.getFirstSku
import app.callback.ResponseCallback
import app.di11.OptInError
import app.premium2.SubscriptionRepository
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import settings2.GetSubscriptionProductUseCase
import settings2.PurchaseProcessor
import subscription.network.SubscribeService

class SubscriptionViewModel(
    private val subscriptionRepository: SubscriptionRepository,
    private val getSubscriptionProductUseCase: GetSubscriptionProductUseCase,
    private val confirmSubscribePlayUseCase: PurchaseProcessor
) : ViewModel() {

    private var affiliate: Boolean = false

    val plans: MutableLiveData<List<PremiumProduct>> = MutableLiveData()
    val selectedPlan: MutableLiveData<PremiumProduct> = MutableLiveData()

    val events: MutableLiveData<SubscriptionEvent?> = MutableLiveData()

    private val skuDetailsList: MutableList<SkuDetails> = mutableListOf()
    /**
     * A set, so adding an equal purchase twice keeps one entry. It is only read to find SKUs that
     * are already owned.
     */
    private val purchases: MutableSet<Purchase> = mutableSetOf()

    /**
     * Nothing is set unless both default SKUs are configured and cached. An extra plan is appended
     * when the resolved SKU is cached, so if that SKU equals the yearly one, the list holds two
     * yearly entries.
     */
    private fun updateSelectedPlans() {
        val premiumPlanSku = getSubscriptionProductUseCase.resolveProductId()
        val yearly = subscriptionRepository.getPremiumPlanYearly()
        val monthly = subscriptionRepository.getPremiumPlanMonthly()
        if (yearly.isNotEmpty() && monthly.isNotEmpty()) {
            val yearlySkuDetails = skuDetailsList.find { it.sku == yearly } ?: return
            val monthlySkuDetails = skuDetailsList.find { it.sku == monthly } ?: return
            val yearlyPremiumPlan = PremiumProduct(
                yearlySkuDetails, subscriptionRepository.hasTestedTrial(yearly)
            )
            yearlyPremiumPlan.isSelected = true
            val monthlyPremiumPlan = PremiumProduct(
                monthlySkuDetails, subscriptionRepository.hasTestedTrial(monthly)
            )
            val plans = mutableListOf(yearlyPremiumPlan, monthlyPremiumPlan)

            val premiumPlanSkuDetails = skuDetailsList.find { it.sku == premiumPlanSku }
            // The separate null check on premiumPlanSku lets it be passed to hasTestedTrial as a
            // non-null String.
            if (premiumPlanSkuDetails != null && premiumPlanSku != null) {
                val premiumPlan = PremiumProduct(
                    premiumPlanSkuDetails,
                    subscriptionRepository.hasTestedTrial(premiumPlanSku)
                )
                plans.add(premiumPlan)
            }
            // sortedWith is stable, so once yearly plans move ahead, the other plans keep their
            // insertion order.
            this.plans.value = plans.sortedWith(YearlyFirstComparator())
            selectedPlan.value = yearlyPremiumPlan
        }
    }

    fun confirmPurchase(purchase: Purchase, restore: Boolean) {
        // setValue here and in the callbacks requires handlePurchase to call back on the main
        // thread.
        events.value = SubscriptionEvent.Loading
        confirmSubscribePlayUseCase.handlePurchase(skuDetailsList, purchase, restore,
            object : ResponseCallback<Boolean> {
                override fun onError(@StringRes integer: Int?) {
                    events.value = null // reset
                    integer?.let {
                        events.value = SubscriptionEvent.Error(it)
                    }
                }

                override fun onSuccess(isAscend: Boolean?) {
                    events.value = null // reset
                    events.value = SubscriptionEvent.OnSubscriptionSuccess(restore)
                }
            })
    }

    fun setSkuDetails(skuDetails: List<SkuDetails>) {
        skuDetailsList.clear()
        skuDetailsList.addAll(skuDetails)
        updateSelectedPlans()
    }

    fun onSubscribeClicked() {
        selectedPlan.value?.productId
            ?.let { productId ->
                events.value = SubscriptionEvent.Loading
                // Each stored purchase contributes its first SKU. For example, a stored purchase
                // of the monthly SKU makes a click on the monthly plan end in AlreadyPurchased.
                val skus = purchases.map { purchase -> purchase.getFirstSku() }
                if (skus.contains(productId)) {
                    events.value = SubscriptionEvent.AlreadyPurchased
                    // Because let is inline, this returns from onSubscribeClicked itself, so the
                    // server is never asked.
                    return
                }
                SubscribeService.fetchSubscription(object : ResponseCallback<ActiveSubscriptionDTO?> {
                    override fun onError(integer: Int?) {
                        events.value = null // reset
                        integer?.let {
                            events.value = SubscriptionEvent.Error(it)
                        }
                    }
                    override fun onSuccess(data: ActiveSubscriptionDTO?) {
                        val subscriptionState = if (data == null
                            || data.subscriptionLanvatoDTO.status == ActivationStatus.DEACTIVATED.status
                        ) {
                            SubscriptionEvent.OnMakeSubscription(affiliate, productId)
                        } else {
                            SubscriptionEvent.Subscribed
                        }
                        events.setValue(subscriptionState)
                    }
                })
            } ?: run {
            // Reached when no plan is selected or the selected plan has no product id.
            events.value = SubscriptionEvent.Error(OptInError.GENERIC_ERROR)
        }
    }

    fun addPurchase(purchase: Purchase) {
        purchases.add(purchase)
    }

    class YearlyFirstComparator : Comparator<PremiumProduct> {
        override fun compare(plan1: PremiumProduct, plan2: PremiumProduct): Int {
            // The arguments are swapped so true sorts before false. A yearly plan against a
            // monthly one gives compareValues(false, true), which is negative, so the yearly plan
            // comes first.
            return compareValues(plan2.isYearly, plan1.isYearly)
        }
    }
}

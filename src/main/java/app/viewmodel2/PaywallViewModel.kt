/*
 * Builds the paywall's plan list from Play SkuDetails and handles subscribing, purchase
 * confirmation and FAQ loading. setSkuDetails has to run first. It replaces the cached SkuDetails
 * and calls selectPlan, which picks a promo affiliate plan, a single plan for a resolved or
 * Play-promoted SKU, or the yearly and monthly pair. Each single-plan path falls back to the pair
 * when its SKU is empty or not cached. onSubscribeClicked reads selectedPlan, so it reports a
 * generic error until a plan has arrived, and every outcome goes out through events.
 */
package app.viewmodel2

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics2.AnalyticsSession
import app.billing.ActiveSubscriptionDTO
import app.billing.ActivationStatus
import app.billing.PremiumProduct
import app.callback.ResponseCallback
import app.di11.OptInError
import app.premium2.SubscriptionRepository
import app.promo.PromoPeriod
import app.settings.AppSettings
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import faq.FaqRepository
import faq2.FaqQuestion
import faq2.FaqSession
import java.util.Locale
import settings2.GetSubscriptionProductUseCase
import settings2.PurchaseProcessor
import subscription.network.SubscribeService

class PaywallViewModel(
    private val subscriptionRepository: SubscriptionRepository,
    private val faqService: FaqRepository,
    private val getSubscriptionProductUseCase: GetSubscriptionProductUseCase,
    private val confirmSubscribePlayUseCase: PurchaseProcessor
) : ViewModel() {


    val plans: MutableLiveData<List<PremiumProduct>> = MutableLiveData()
    val selectedPlan: MutableLiveData<PremiumProduct> = MutableLiveData()
    val faqLiveData: MutableLiveData<List<FaqQuestion>> = MutableLiveData()

    /**
     * Nullable so the purchase and subscribe callbacks can post null to clear the previous event
     * before they post the next one.
     */
    val events: MutableLiveData<SubscriptionEvent?> = MutableLiveData()

    /**
     * setSkuDetails replaces this list as a whole. Every plan lookup matches a SKU against it, and
     * confirmPurchase hands it to handlePurchase.
     */
    private val skuDetailsList: MutableList<SkuDetails> = mutableListOf()

    /**
     * The promo period comes first, then the resolved product, then the Play promotion SKU, then
     * the default pair. For example, during a promo period a playDeeplinkSku that resolves to a
     * monthly SKU is ignored and the affiliate plan is shown.
     */
    private fun selectPlan(playDeeplinkSku: String?) {
        val playPromotionSku = subscriptionRepository.getPlayPromotionAndroid()
        val premiumPlanSku = getSubscriptionProductUseCase.resolveProductId(playDeeplinkSku)
        if (PromoPeriod.isInPromoPeriod()) {
            selectAffiliatePlan()
        } else if (!premiumPlanSku.isNullOrEmpty()) {
            selectPlanByProductId(premiumPlanSku)
        } else if (!playPromotionSku.isNullOrEmpty()) {
            selectPlanByProductId(playPromotionSku)
        } else {
            selectPlansFromRepository()
        }
    }


    /**
     * Offers only the yearly SKU, as a discounted affiliate plan tagged with the stored invite
     * key, in a one-item list.
     */
    private fun selectAffiliatePlan() {
        val affiliateSku = subscriptionRepository.getPremiumPlanYearly()
        if (affiliateSku.isEmpty()) {
            selectPlansFromRepository()
            return
        }
        // The return inside run exits selectAffiliatePlan, so this path posts nothing itself when
        // the yearly SKU is not cached.
        val affiliateSkuDetails = skuDetailsList.find { it.sku == affiliateSku } ?: run {
            selectPlansFromRepository()
            return
        }
        val affiliatePlan = PremiumProduct(
            affiliateSkuDetails, true
        )
        affiliatePlan.isAffiliate = true
        affiliatePlan.inviteUser = AppSettings.inviteUserKey
        affiliatePlan.applyDiscount(AppSettings.affiliateInviteDiscount)
        affiliatePlan.isSelected = true
        this.selectedPlan.postValue(affiliatePlan)
        plans.postValue(mutableListOf(affiliatePlan))
    }

    private fun selectPlanByProductId(productId: String?) {
        if (productId.isNullOrEmpty()) {
            selectPlansFromRepository()
            return
        }
        val skuDetails = skuDetailsList.find { it.sku == productId } ?: run {
            selectPlansFromRepository()
            return
        }
        // The trial flag comes from the repository for this SKU. The plan is posted alone, so no
        // other plan is offered.
        val product = PremiumProduct(skuDetails, subscriptionRepository.hasTestedTrial(productId))
        product.isSelected = true
        this.selectedPlan.postValue(product)
        plans.postValue(mutableListOf(product))
    }

    /**
     * Posts only when both SKUs are configured and both are found in the cache. Otherwise plans
     * and selectedPlan keep whatever they held before. The yearly plan is the preselected one.
     */
    private fun selectPlansFromRepository() {
        val yearly = subscriptionRepository.getPremiumPlanYearly()
        val monthly = subscriptionRepository.getPremiumPlanMonthly()
        if (yearly.isNotEmpty() && monthly.isNotEmpty()) {
            val yearlySkuDetails = skuDetailsList.find { it.sku == yearly } ?: return
            val yearlyPremiumPlan = PremiumProduct(
                yearlySkuDetails, subscriptionRepository.hasTestedTrial(yearly)
            )
            yearlyPremiumPlan.isSelected = true
            val monthlySkuDetails = skuDetailsList.find { it.sku == monthly } ?: return
            val monthlyPremiumPlan = PremiumProduct(
                monthlySkuDetails, subscriptionRepository.hasTestedTrial(monthly)
            )
            this.selectedPlan.postValue(yearlyPremiumPlan)
            plans.postValue(mutableListOf(yearlyPremiumPlan, monthlyPremiumPlan))
        }
    }

    fun confirmPurchase(purchase: Purchase, restore: Boolean) {
        events.value = SubscriptionEvent.Loading
        confirmSubscribePlayUseCase.handlePurchase(skuDetailsList, purchase, restore,
            object : ResponseCallback<Boolean> {
                // A null resource id still clears the event but posts no error.
                override fun onError(@StringRes integer: Int?) {
                    events.postValue(null)// reset
                    integer?.let {
                        events.postValue(SubscriptionEvent.Error(it))
                    }
                }

                override fun onSuccess(isAscend: Boolean?) {
                    events.postValue(null) // reset
                    events.postValue(SubscriptionEvent.OnSubscriptionSuccess(restore))
                }
            })
    }

    /**
     * Only Spanish, English and Portuguese FAQs are requested. A null locale or any other
     * language, such as fr, falls back to en.
     */
    fun loadFaq(locale: Locale?) {
        val language = locale?.language ?: "en"
        when (language) {
            "es", "en", "pt" -> language
            else -> "en"
        }.let {
            faqService.loadFaq(AnalyticsSession.PREMIUM.session, it, object : FaqRepository.FaqCallback {
                    override fun onLoaded(session: FaqSession) {
                        faqLiveData.postValue(session.questions)
                    }

                    override fun onError(e: Exception) {
                        // A failure posts an empty list, so observers receive a value either way.
                        faqLiveData.postValue(emptyList())
                    }
            })
        }
    }

    fun setSkuDetails(playDeeplinkSku: String?, skuDetails: List<SkuDetails>) {
        skuDetailsList.clear()
        skuDetailsList.addAll(skuDetails)
        selectPlan(playDeeplinkSku)
    }

    /**
     * Asks the server for the account's current subscription before a Play purchase is started, so
     * an already active account gets Subscribed instead.
     */
    fun onSubscribeClicked() {
        selectedPlan.value?.let { plan ->
            events.value = SubscriptionEvent.Loading
            SubscribeService.fetchSubscription(object : ResponseCallback<ActiveSubscriptionDTO?> {
                override fun onError(integer: Int?) {
                    events.postValue(null) // reset
                    integer?.let {
                        events.postValue(SubscriptionEvent.Error(it))
                    }
                }

                override fun onSuccess(data: ActiveSubscriptionDTO?) {
                    // No subscription data, or a DEACTIVATED status, means the user may subscribe.
                    // Any other status counts as already subscribed.
                    val subscriptionState = if (data == null
                        || data.subscriptionLanvatoDTO.status == ActivationStatus.DEACTIVATED.status
                    ) {
                        // A plan without a product id is sent with an empty string.
                        SubscriptionEvent.OnMakeSubscription(plan.isAffiliate, plan.productId ?: "")
                    } else {
                        SubscriptionEvent.Subscribed
                    }
                    events.postValue(subscriptionState)
                }
            })
        } ?: run {
            events.value = SubscriptionEvent.Error(OptInError.GENERIC_ERROR)
        }
    }
}

/*
 * Drives the trial premium screen. It styles the screen and lists benefits from two JSON
 * remote-config entries, checks for an existing subscription before it starts a Play purchase, and
 * turns billing callbacks into view updates. setView reconnects the purchase service and
 * detachView destroys it, so the two go in pairs. onSkuDetailsLoaded fills a cache of product
 * details that onPurchaseUpdated later hands to the purchase processor, so details should arrive
 * before a purchase completes.
 */
package trial

import base.ToolbarActivity
import app.billing.ActiveSubscriptionDTO
import app.billing.ActivationStatus
import app.billing.PremiumProduct
import app.callback.ResponseCallback
import app.domain2.PremiumFeature
import app.premium2.SubscriptionRepository
import banking.institution.CustomEvent
import br.com.galdator.controller.R
import br.com.lanvato.subscription.data.networking.services.PremiumPurchaseService
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import goals.usecase.SuspendLoader
import kotlinx.coroutines.launch
import logging.Logger
import settings2.PurchaseProcessor
import subscription.network.SubscribeService

class TrialPremiumPresenter(
    private val subscriptionManager: SubscriptionRepository,
    private val premiumService: PremiumPurchaseService,
    private val remoteConfig: FirebaseRemoteConfig,
    private val customEventService: SuspendLoader,
    private val confirmSubscribePlayUseCase: PurchaseProcessor
) : TrialPremiumPresenterBase() {


    /**
     * Holds the latest product details from billing. onSkuDetailsLoaded replaces it and
     * onPurchaseUpdated reads it; it stays empty until details first load.
     */
    private val skuDetails: MutableList<SkuDetails> = mutableListOf()

    /**
     * Parses the trial_premium_style remote-config string with Gson. A null result, or any error
     * (which is logged), falls back to a style whose fields are all null, so the view must cope
     * with missing colours and a missing image.
     */
    private fun readTrialStyle(): TrialPremiumStyle {
        return try {
            Gson().fromJson(remoteConfig.getString("trial_premium_style"), TrialPremiumStyle::class.java)
                ?: TrialPremiumStyle()
        } catch (ex: Throwable) {
            Logger.logDebugThrowable(ex)
            TrialPremiumStyle()
        }
    }

    /**
     * Follows the same pattern as readTrialStyle, for trial_premium_text. Each call parses the
     * current remote-config value again.
     */
    private fun readTrialText(): TrialPremiumText {
        return try {
            Gson().fromJson(remoteConfig.getString("trial_premium_text"), TrialPremiumText::class.java)
                ?: TrialPremiumText()
        } catch (ex: Throwable) {
            Logger.logDebugThrowable(ex)
            TrialPremiumText()
        }
    }

    /**
     * Returns the trial plan id from the subscription repository. Callers treat an empty id as no
     * plan and skip their work.
     */
    private fun getSelectedSkuId(): String {
        val selectedPlanId = subscriptionManager.getTrialPlan()
        return selectedPlanId
    }


    override fun onSubscriptionPressed(activity: ToolbarActivity) {
        // The elvis branch runs only when the plan id is empty, because also returns its non-null
        // receiver.
        getSelectedSkuId().takeIf { it.isNotEmpty() }?.also { sku ->
            view?.showLoading()
            // The attempt event is sent in a separate coroutine, and the subscription check below
            // does not wait for it.
            launch {
                customEventService.load(CustomEvent.SUBSCRIPTION_ATTEMPT_ANDROID)
            }
            SubscribeService.fetchSubscription(object : ResponseCallback<ActiveSubscriptionDTO?> {
                override fun onError(integer: Int?) {
                    view?.hideLoading()
                    integer?.also { err -> view?.showError(err) }
                }

                override fun onSuccess(subscription: ActiveSubscriptionDTO?) {
                    view?.hideLoading()

                    // A missing subscription, or one in DEACTIVATED status, starts a new purchase
                    // for the trial sku. Any other status is shown as a success, and nothing is
                    // bought again.
                    if (subscription == null || subscription.subscriptionLanvatoDTO.status == ActivationStatus.DEACTIVATED.status) {
                        premiumService.startPurchase(
                            activity,
                            sku,
                            subscriptionManager.getTrialPlanGateway().toInt()
                        )
                    } else {
                        view?.showSubscriptionSuccess()
                    }
                }
            })
        } ?: view?.showError(R.string.erro_default)
    }

    override fun setView(view: TrialPremiumView) {
        super.setView(view)
        // The billing connection is reopened each time a view attaches; detachView releases it.
        premiumService.reconnect()

        val style = readTrialStyle()
        val text = readTrialText()
        this.view?.showStyleAndText(style, text)
        // Benefit names are mapped through PremiumFeature.fromName, and names that give null are
        // dropped. For example, a known name plus an unknown one yields a single feature; a
        // missing list yields an empty one.
        val features: MutableList<PremiumFeature> = text.benefits?.mapNotNull { PremiumFeature.fromName(it) }?.toMutableList() ?: mutableListOf()
        view.showBenefits(features, style)
    }

    override fun detachView() {
        super.detachView()
        premiumService.destroy()
    }

    override fun onPurchaseUpdated(purchase: Purchase, isSuccessful: Boolean) {
        view?.showLoading()
        // handlePurchase receives the cached skuDetails, so it gets an empty list if
        // onSkuDetailsLoaded has not run yet.
        confirmSubscribePlayUseCase.handlePurchase(
            skuDetails,
            purchase,
            isSuccessful,
            object : ResponseCallback<Boolean> {
                override fun onError(integer: Int?) {
                    view?.hideLoading()
                    integer?.also { view?.showError(it) }
                }

                override fun onSuccess(result: Boolean?) {
                    view?.hideLoading()
                    // The result shown follows the billing flag isSuccessful, not the processor's
                    // Boolean result.
                    view?.showPurchaseResult(isSuccessful)
                }
            }
        )
    }

    override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>) {
        // The cache is replaced with the new batch rather than added to.
        this.skuDetails.clear()
        this.skuDetails.addAll(skuDetails)

        val selectedSkuId = getSelectedSkuId()
        if (selectedSkuId.isNotEmpty()) {
            // Matches on the exact sku string. A plan id equal to one detail's sku picks that
            // detail; if nothing matches, no plan details are shown.
            val selectedDetail = this.skuDetails.firstOrNull { it.sku.equals(selectedSkuId) }
            if (selectedDetail != null) {
                // The discount is looked up by sku, and the plan is marked as selected because it
                // is the only plan offered here.
                val plan = PremiumProduct(
                    selectedDetail.price,
                    selectedDetail.introductoryPrice,
                    PremiumProduct.getDiscount(selectedDetail.sku),
                    isSelected = true
                )
                // The text is parsed again here, so the plan labels use the current remote values.
                view?.showPlanDetails(plan, readTrialText())
            }
        }
    }


    override fun onKnowMoreClicked() {
        view?.showKnowMore()
    }

    override fun onRulesClicked() {
        view?.showRules()
    }

    override fun onMessageReceived(messageId: Int) {
        view?.showMessage(messageId)
    }
}

/*
 * Drives a promotional subscription paywall. It reads promo texts, colours, product ids and
 * trigger settings from SubscriptionRepository, turns store SkuDetails or PagarmeConfig plans into
 * PremiumProduct values and pushes them to the attached view. attachView styles the screen and
 * starts the promo trigger. showProductDetails later fills the SKU cache, and reloadProducts then
 * builds the plan list by segment and the single promoted product by gateway. Purchases start only
 * after SubscribeService reports no active subscription. The SKU cache, known purchases, the
 * chosen product and the countdown timer are shared across these calls, and detachView cancels the
 * timer.
 */
package app.premium.subscription

import android.os.CountDownTimer
import app.billing.ActivationStatus
import app.billing.ActiveSubscriptionDTO
import app.billing.PremiumProduct
import app.billing.SubscriptionGateway
import app.binding.adapters.getFirstSku
import app.callback.ResponseCallback
import app.data.CurrencyUtils
import app.extensions.logEvent
import app.extensions.logEventSimple
import app.premium2.PagarmeConfig
import app.premium2.PremiumTier
import app.premium2.SubscriptionRepository
import app.promo.FeatureFlags
import app.state.DateUtils
import banking.institution.CustomEvent
import br.com.galdator.controller.R
import br.com.lanvato.subscription.data.networking.services.PremiumPurchaseService
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import base.ToolbarActivity
import goals.usecase.SuspendLoader
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import settings2.GetSubscriptionProductUseCase
import settings2.PurchaseProcessor
import subscription.network.SubscribeService

class PremiumPromotionPresenter(
    private val localeDefault: Locale,
    private val subscriptionRepository: SubscriptionRepository,
    private val pagarMeManager: PagarmeConfig,
    private val purchaseService: PremiumPurchaseService,
    private val getSubscriptionProductUseCase: GetSubscriptionProductUseCase,
    private val confirmSubscribePlayUseCase: PurchaseProcessor,
    private val customEventService: SuspendLoader
) : PremiumPresenter() {

    /**
     * Set before each purchase attempt, even when empty, so the cancel and error events log the
     * product that was tried.
     */
    private var selectedProductId: String? = null
    /**
     * Written by the two product loaders and read by checkRemainingSubscriptions for the product
     * id and period.
     */
    private var selectedProduct: PremiumProduct? = null
    /**
     * Filled only through showBillingResult; when present it overrides the default product id and
     * supplies the gateway in launchBillingFlowForPlan.
     */
    private var premiumProduct: PremiumProduct? = null
    /**
     * Cache of store SKUs, replaced wholesale by showProductDetails; every lookup by sku here
     * returns nothing until that first call.
     */
    private val skuDetails: MutableList<SkuDetails> = mutableListOf()
    private val purchases: MutableSet<Purchase> = mutableSetOf()
    private var countDownTimer: CountDownTimer? = null

    /**
     * The configured promotion id wins; only a null or empty one falls back to the audience
     * product chosen by the free-affiliate flag.
     */
    private fun defaultProductId(): String? {
        val selectedProductId = subscriptionRepository.getPromotionId()
        return if (selectedProductId.isNullOrEmpty()) subscriptionRepository.getPromoProductIdForAudience(FeatureFlags.isFreeAffiliateActivated) else selectedProductId
    }

    private fun buildPaywallState(): PremiumPromotionText =
        PremiumPromotionText(
            subscriptionRepository.getPromoTitle(),
            subscriptionRepository.getPromoSubtitle(),
            subscriptionRepository.getPromoTextBtnSubscription(),
            subscriptionRepository.getPromoDiscountText(),
            subscriptionRepository.getPromoPeriod(),
            subscriptionRepository.getPromoPeriodFor(),
            subscriptionRepository.getPromoRemainingTitle(),
            subscriptionRepository.getPromoRemainingDescription(),
            subscriptionRepository.getPromoRemainingCaption(),
            subscriptionRepository.getPremiumPlanTitleTextSize(),
            subscriptionRepository.getPremiumPlanSubtitleTextSize(),
            subscriptionRepository.getPromoTermsText()
        )

    /**
     * Does nothing when no PagarmeConfig plan matches the default id, so the view keeps whatever
     * it showed before.
     */
    private fun loadPagarMeProduct(activity: ToolbarActivity) {
        val productId = defaultProductId()
        val product = pagarMeManager.plans
            .find { it.productId == productId } ?: return
        val parts = product.locale?.split("-") ?: listOf<String>()
        // A plan locale of "pt-BR" gives Locale("pt", "BR"). A null locale or one without a dash
        // leaves fewer than two parts, so the index fails and the presenter's default locale is
        // used instead.
        val productLocale = try { Locale(parts[0], parts[1]) } catch (ignored: Exception) { this.localeDefault }

        val premiumProduct = PremiumProduct(
            price = CurrencyUtils.formatCurrency(product.priceDecimal, productLocale),
            introductoryPrice = CurrencyUtils.formatCurrency(product.introductoryPriceDecimal, productLocale),
            discount = PremiumProduct.getDiscount(product.productId ?: ""),
            productId = product.productId,
            productPeriodInt = product.period?.periodInt,
            showCardPrice = this.subscriptionRepository.isPromoShowCardPrice(),
            showOtherPlans = this.subscriptionRepository.isPromoShowOtherPlans()
        )
        selectedProduct = premiumProduct
        selectedProductId = product.productId
        view?.showPurchaseWithText(activity, premiumProduct, buildPaywallState())
    }

    /**
     * Prefers the store SKU for the default id and hands over to the PagarmeConfig plan when the
     * store list lacks it, so a product can still show before or without store data.
     */
    private fun loadPlayProduct(activity: ToolbarActivity) {
        val productId = defaultProductId()
        val product = skuDetails.find { it.sku == productId }

        if (product == null) {
            loadPagarMeProduct(activity)
        } else {
            val premiumProduct = PremiumProduct(
                price = product.getPrice(),
                introductoryPrice = product.getIntroductoryPrice(),
                discount = PremiumProduct.getDiscount(product.getSku()),
                productId = product.getSku(),
                productPeriodInt = PremiumProduct.getPeriodInt(product.getSubscriptionPeriod()),
                showCardPrice = this.subscriptionRepository.isPromoShowCardPrice(),
                showOtherPlans = this.subscriptionRepository.isPromoShowOtherPlans()
            )
            selectedProduct = premiumProduct
            selectedProductId = product.getSku()
            view?.showPurchaseWithText(activity, premiumProduct, buildPaywallState())
        }
    }

    /**
     * Builds a price-only product for the id from getPremiumPlanMonthly and passes it to
     * showPurchaseFailure; it silently skips when that SKU is not cached.
     */
    private fun showRecentProduct() {
        val productId = firstProductId()
        val product = skuDetails.find { it.sku == productId } ?: return

        val productDao = PremiumProduct(
            price = product.getPrice(),
            introductoryPrice = product.getIntroductoryPrice(),
            discount = PremiumProduct.getDiscount(product.getSku()),
            showCardPrice = this.subscriptionRepository.isPromoShowCardPrice(),
            showOtherPlans = this.subscriptionRepository.isPromoShowOtherPlans()
        )
        view?.showPurchaseFailure(productDao)
    }

    /**
     * Same as showRecentProduct but for the id from getPremiumPlanYearly, shown through
     * showPurchaseFlow with the activity.
     */
    private fun showResumeProduct(activity: ToolbarActivity) {
        val sku = secondProductId()
        val product = skuDetails.find { it.sku == sku } ?: return
        val productDao = PremiumProduct(
            price = product.getPrice(),
            introductoryPrice = product.getIntroductoryPrice(),
            discount = PremiumProduct.getDiscount(product.getSku()),
            showCardPrice = this.subscriptionRepository.isPromoShowCardPrice(),
            showOtherPlans = this.subscriptionRepository.isPromoShowOtherPlans()
        )
        view?.showPurchaseFlow(activity, productDao)
    }

    /**
     * Shows the stored remaining count at once, then asks SubscribeService for a live count for
     * one product and installment value.
     */
    private fun checkRemainingSubscriptions() {
        val remainingCount = subscriptionRepository.getPromoRemainingSubscriptionCount()
        view?.showRemainingSubscription(remainingCount)
        // While the birthday promotion runs and a billing result exists, that product is counted
        // with 9999 as the installment value. Otherwise the selected product is needed with a
        // non-empty id and a non-zero period, or the live query is skipped.
        val (productId, installments) = if (subscriptionRepository.isBirthdayPromotionActive() && premiumProduct != null) {
            (premiumProduct?.productId ?: "") to 9999
        } else {
            if (selectedProduct == null) return
            val selectedPeriod = selectedProduct?.productPeriodInt ?: 0
            val selectedId = selectedProduct?.productId ?: ""
            if (selectedId.isEmpty() || selectedPeriod == 0) return
            selectedId to selectedPeriod
        }

        val productInstallments = normalizeInstallments(installments)
        SubscribeService.countSubscriptions(remainingCount.toInt(), productId, productInstallments, object : ResponseCallback<Int> {
            // A failed count leaves the locally stored number on screen.
            override fun onError(errorCode: Int?) {}

            override fun onSuccess(subscriptions: Int?) {
                // A null count falls back to the stored one. With a minimum of 10, a count of 10
                // or less swaps the counter for the minimum text, while 11 refreshes the counter
                // with the flag set to true.
                val count = subscriptions?.toLong() ?: subscriptionRepository.getPromoRemainingSubscriptionCount()
                if (count <= subscriptionRepository.getPromoRemainingSubscriptionMinCount()) {
                    view?.showMessage(subscriptionRepository.getPromoRemainingSubscriptionMinText())
                } else {
                    view?.showRemainingSubscription(count, true)
                }
            }
        })
    }

    /**
     * Without a configured end date no timer starts and hideProgress is not called.
     */
    private fun startCountdown() {
        val promoEndDate = subscriptionRepository.getPromoEndDate()
        if (promoEndDate.isNullOrEmpty()) return

        // The end date must match the pattern exactly, such as 2000-01-31T23:59:00, and is read in
        // the device time zone through Calendar and SimpleDateFormat defaults.
        val endDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(promoEndDate)
        val millis = endDate.getTime() - Calendar.getInstance().getTimeInMillis()
        // The timer is kept in a field so detachView can cancel it.
        countDownTimer = ExpirationTimer(millis).also(CountDownTimer::start)
        view?.hideProgress()
    }

    /**
     * Plan 1 maps to the getPremiumPlanMonthly id and plan 2 to the getPremiumPlanYearly id. Any
     * other number, or an empty configured id, shows the default error layout.
     */
    private fun subscribeWithPlan(activity: ToolbarActivity, plan: Int) {
        val productId = when (plan) {
            1 -> firstProductId()
            2 -> secondProductId()
            else -> null
        }
        selectedProductId = productId
        if (productId.isNullOrEmpty()) {
            view?.setPromotionLayout(R.string.erro_default)
            return
        }

        sendSubscribeAttempt()
        view?.showTitle(productId)
        view?.dismissDialog()

        // The purchase starts only when no subscription is returned or its status equals
        // DEACTIVATED. Any other status opens the promotion dialog, which keeps an active
        // subscriber from buying again.
        SubscribeService.fetchSubscription(object : ResponseCallback<ActiveSubscriptionDTO?> {
            override fun onError(errorCode: Int?) {
                view?.closeScreen()
                if (errorCode != null) view?.setPromotionLayout(errorCode)
            }

            override fun onSuccess(subscription: ActiveSubscriptionDTO?) {
                view?.closeScreen()
                if (subscription != null && subscription.subscriptionLanvatoDTO.status != ActivationStatus.DEACTIVATED.status)
                    view?.showPromotionDialog()
                else
                    purchaseService.startPurchase(activity, productId, subscriptionRepository.getPremiumPlanGateway().toInt())
            }
        })
    }

    /**
     * Shows the getPremiumPlanYearly product first and the getPremiumPlanMonthly product second;
     * either call is skipped when its SKU is not cached.
     */
    override fun launchBillingFlow(activity: ToolbarActivity) {
        showResumeProduct(activity)
        showRecentProduct()
    }

    /**
     * Plans 1 and 2 go through the fixed monthly and yearly ids. Any other value buys the promoted
     * product instead.
     */
    override fun launchBillingFlowForPlan(activity: ToolbarActivity, plan: Int) {
        if (plan == 1 || plan == 2) {
            subscribeWithPlan(activity, plan)
            return
        }

        val productId = if (premiumProduct != null) premiumProduct?.productId else defaultProductId()
        selectedProductId = productId
        if (productId.isNullOrEmpty()) {
            view?.setPromotionLayout(R.string.erro_default)
            return
        }

        sendSubscribeAttempt()
        logEvent("TENTOU_ASSINAR_PROMO") { putString("produto", productId) }
        view?.dismissDialog()
        SubscribeService.fetchSubscription(object : ResponseCallback<ActiveSubscriptionDTO?> {
            override fun onError(errorCode: Int?) {
                view?.closeScreen()
                if (errorCode != null) view?.setPromotionLayout(errorCode)
            }

            override fun onSuccess(subscription: ActiveSubscriptionDTO?) {
                view?.closeScreen()
                // A gateway of 0 means the billing result set none. A parceled banner product from
                // fetchPromoBanner carries 3 and is bought through that gateway.
                val gateway = premiumProduct?.promotionProductGateway ?: 0
                if (subscription != null && subscription.subscriptionLanvatoDTO.status != ActivationStatus.DEACTIVATED.status)
                    view?.showPromotionDialog()
                else {
                    // Birthday analytics only: an id such as "lifelong_parc" logs the 12x click,
                    // and a plain "lifelong..." id logs the checkout opening.
                    if (subscriptionRepository.isBirthdayPromotionActive() && productId.startsWith("lifelong")) {
                        if (productId.contains("_parc")) {
                            logEventSimple("BDAY_CAMPAIGN_LIFELONG_12X_CLICKED")
                        } else {
                            logEventSimple("BDAY_CAMPAIGN_CHECKOUT_LIFELONG_OPENED")
                        }
                    }
                    val activeProduct = purchases.map { it.getFirstSku() }
                    // A product already seen through handlePurchase is not bought again and is
                    // reported through updateStatus with code 4.
                    if (activeProduct.contains(productId)) updateStatus(4)
                    else if (gateway != 0) purchaseService.startPurchase(activity, productId, gateway)
                    else purchaseService.startPurchase(activity, productId, subscriptionRepository.getPromoGateway().toInt())
                }
            }
        })
    }

    /**
     * super.attachView runs first because the view calls below go through the stored view. The
     * billing connection is reopened before any product work.
     */
    open override fun attachView(view: SubscriptionView) {
        super.attachView(view)
        purchaseService.reconnect()

        val promotionStyle = PremiumPromotionStyle(
            subscriptionRepository.getPromoColorSurface(),
            subscriptionRepository.getPromoColorOnSurface(),
            subscriptionRepository.getPromoColorBackground(),
            subscriptionRepository.getPromoColorOnBackground(),
            subscriptionRepository.getPromoColorPrimary(),
            subscriptionRepository.getPromoColorOnPrimary(),
            subscriptionRepository.getPromoColorButton(),
            subscriptionRepository.getPromoCardColorOnSurface(),
            subscriptionRepository.getPromoCardColorOnButton(),
            subscriptionRepository.isPromoCustomLayoutActive()
        )
        this.view?.applyStyle(promotionStyle, buildPaywallState())

        this.view?.showPrice(subscriptionRepository.getPromoBannerHeader(), subscriptionRepository.getPromoBannerFooter())
        if (subscriptionRepository.isBirthdayPromotionActive()) {
            // Uses the view parameter directly rather than the stored nullable one.
            view.dismissDialog()
            logEventSimple("BDAY_CAMPAIGN_SUBSCRIPTION_DISPLAYED")
        }
        // Starts the configured trigger now; it runs again after products load in reloadProducts.
        showPromoDialog()
        logEvent("ABRIU_PROMO") { putString("produto", defaultProductId()) }
    }

    /**
     * Returns null unless parceled card prices are enabled and a PagarmeConfig plan named
     * productId plus "_parc" exists.
     */
    open fun fetchPromoBanner(productId: String?): PremiumProduct? {
        if (!subscriptionRepository.shouldShowParceledCardPrice()) return null
        val product = pagarMeManager.plans.find { it.productId == productId + "_parc" } ?: return null

        val parts = product.locale?.split("-") ?: listOf<String>()
        val productLocale = try { Locale(parts[0], parts[1]) } catch (exception: Exception) { this.localeDefault }

        val premiumProduct = PremiumProduct(product, productLocale)
        // HALF_EVEN division keeps the scale of the plan price, so a price of 119.88 gives 9.99
        // and the label "R$9.99".
        val priceDecimal = product.priceDecimal.divide(CurrencyUtils.fromInt(12), RoundingMode.HALF_EVEN)
        premiumProduct.price = "R$$priceDecimal"
        premiumProduct.isInAppProduct = true
        premiumProduct.productTopTitle = "12x de"
        // Gateway 3 and 12 installments travel with the product so launchBillingFlowForPlan
        // charges it through that gateway.
        premiumProduct.promotionProductGateway = 3
        premiumProduct.installments = 12

        return premiumProduct
    }


    /**
     * Dispatches on the saved segment: BirthdayPremium gets the offer list, PremiumOptIn and Free
     * currently end in showAvailableProducts, and Premium or an unknown segment gets the available
     * list directly.
     */
    open fun selectPlanByType() {
        when (subscriptionRepository.getSavedSegment()) {
            PremiumTier.Free -> showFreeProducts()
            PremiumTier.Premium -> showAvailableProducts()
            PremiumTier.PremiumOptIn -> showBirthdayProducts()
            PremiumTier.BirthdayPremium -> showOfferProducts()
            else -> showAvailableProducts()
        }
    }

    /**
     * Shows nothing when the segmented SKU is not cached. Otherwise that SKU comes first, with its
     * store price moved to introductoryPrice and a fixed display price and titles set in its
     * place.
     */
    open fun showOfferProducts() {
        val productId = subscriptionRepository.getPromoSegmentedProduct()
        val tmpProduct = skuDetails.find { it.sku == productId } ?: return
        val products = mutableListOf<PremiumProduct>()
        var premiumProduct = PremiumProduct(tmpProduct, false)
        premiumProduct.productTitle = "Plano vitalício"
        premiumProduct.productTopTitle = "Oferta com 40% De Desconto"
        premiumProduct.isInAppProductWithDiscount = true
        premiumProduct.introductoryPrice = premiumProduct.price
        premiumProduct.price = "R$ 399,90"
        products.add(premiumProduct)
        val sku = getSubscriptionProductUseCase.resolveProductId()
        // A resolved SKU missing from the cache aborts the whole method, including the offer
        // already built. Without a resolved SKU the parceled banner is added when available.
        if (!sku.isNullOrEmpty()) {
            val skuProduct = skuDetails.find { it.sku == sku } ?: return
            products.add(PremiumProduct(skuProduct, false))
        } else {
            val promoProduct = fetchPromoBanner(productId)
            if (promoProduct != null) {
                products.add(promoProduct)
            }
        }
        // Index 0 always exists here because the offer product was added before any early return.
        products[0].isSelected = true
        view?.showProducts(products)
    }

    /**
     * Lists at most one product, in this order of preference: the cached default SKU, the cached
     * SKU from GetSubscriptionProductUseCase, then the parceled banner.
     */
    open fun showAvailableProducts() {
        val productId = defaultProductId()
        val tmpProduct = skuDetails.find { it.sku == productId }
        val products = mutableListOf<PremiumProduct>()
        if (tmpProduct != null) {
            products.add(PremiumProduct(tmpProduct, false))
        } else {
            val sku = getSubscriptionProductUseCase.resolveProductId()
            if (!sku.isNullOrEmpty()) {
                val skuProduct = skuDetails.find { it.sku == sku } ?: return
                products.add(PremiumProduct(skuProduct, false))
            } else {
                val promoProduct = fetchPromoBanner(defaultProductId())
                if (promoProduct != null) {
                    products.add(promoProduct)
                }
            }
        }
        // The list can be empty when nothing matches, hence firstOrNull before marking the
        // selection.
        products.firstOrNull()?.isSelected = true
        view?.showProducts(products)
    }

    open fun showFreeProducts() {
        showAvailableProducts()
    }

    open fun showBirthdayProducts() {
        showAvailableProducts()
    }

    /**
     * The view is told to close before the base detach, and the timer and billing connection are
     * released afterwards.
     */
    override fun detachView() {
        view?.closeScreen()
        super.detachView()
        if (countDownTimer != null) countDownTimer!!.cancel()
        purchaseService.destroy()
    }

    /**
     * The birthday promotion with the PremiumOptIn segment always uses the countdown. Otherwise
     * the configured trigger picks the remaining-subscriptions counter, the countdown, or nothing.
     */
    open fun showPromoDialog() {
        val promoTriggerType = PremiumPeriodType.fromString(subscriptionRepository.getPromoMentalTrigger())
        if (subscriptionRepository.isBirthdayPromotionActive() && subscriptionRepository.getSavedSegment() == PremiumTier.PremiumOptIn) {
            startCountdown()
        } else {
            when (promoTriggerType) {
                PremiumPeriodType.ASSINATURAS_RESTANTE -> checkRemainingSubscriptions()
                PremiumPeriodType.TEMPO -> startCountdown()
                else -> {}
            }
        }
    }

    /**
     * Passes the cached SKUs so the processor can match the purchase, and PurchaseCallback reports
     * the outcome to the view.
     */
    override fun updatePurchase(purchase: Purchase, restore: Boolean) {
        this.view?.dismissDialog()
        confirmSubscribePlayUseCase.handlePurchase(skuDetails, purchase, restore, PurchaseCallback(restore, purchase))
    }

    /**
     * Logs the cancel event for the last attempted product and offers the retry screen; it
     * restores nothing itself.
     */
    override fun restorePurchases() {
        logEvent("CANCELOU_PROMO") { putString("produto", selectedProductId) }
        this.view?.closeScreen()
        this.view?.showRetry()
    }

    /**
     * The error code is logged with the attempted product and then passed to the view's
     * setTextSize.
     */
    override fun updateStatus(error: Int) {
        logEvent("ERROR_PROMO") {
            putInt("error", error)
            putString("produto", selectedProductId)
        }
        if (subscriptionRepository.isBirthdayPromotionActive()) {
            logEventSimple("BDAY_CAMPAIGN_PURCHASE_PURCHASE_FAILED")
        }
        this.view?.closeScreen()
        this.view?.setTextSize((error))
    }

    /**
     * Clearing first means SKUs absent from the new list stop matching in later lookups; the
     * product lists are rebuilt right after.
     */
    override fun showProductDetails(activity: ToolbarActivity, skus: List<SkuDetails>) {
        skuDetails.clear()
        skuDetails.addAll(skus)
        reloadProducts(activity)
    }

    override fun showBillingResult(premiumProduct: PremiumProduct) {
        this.premiumProduct = premiumProduct
    }

    /**
     * Purchases are kept as a set, so the same Purchase reported twice is held once;
     * launchBillingFlowForPlan checks their first SKUs.
     */
    override fun handlePurchase(purchase: Purchase) {
        purchases.add(purchase)
    }

    /**
     * An installment value of 4 becomes 1 before the remaining-subscriptions query, and every
     * other value passes through, so 12 stays 12.
     */
    private fun normalizeInstallments(installments: Int): Int {
        return if (installments == 4) 1 else installments
    }

    private fun firstProductId(): String? = subscriptionRepository.getPremiumPlanMonthly()
    private fun secondProductId(): String? = subscriptionRepository.getPremiumPlanYearly()

    /**
     * Runs as a coroutine so the suspending segmentation fetch does not block the caller.
     */
    private fun reloadProducts(activity: ToolbarActivity) = launch {
        // Segmentation runs only when a segmented product is configured. A failed fetch still
        // builds the plan list from the segment saved earlier.
        if (subscriptionRepository.getPromoSegmentedProduct().isNotEmpty()) {
            try {
                subscriptionRepository.fetchPromotionSegmentation()
                selectPlanByType()
            } catch (e: Exception) {
                // still show the products when the segmentation fetch fails
                selectPlanByType()
            }
            view?.closeScreen()
        }
        // The promo gateway chooses the loader, and loadPlayProduct can still fall back to
        // PagarmeConfig when its SKU is missing.
        if (subscriptionRepository.getPromoGateway().toInt() == SubscriptionGateway.PAGARME.gateway) {
            loadPagarMeProduct(activity)
        } else {
            loadPlayProduct(activity)
        }
        showPromoDialog()
    }

    /**
     * Ticks once per second and shows the time left split into days, hours, minutes and seconds.
     */
    private inner class ExpirationTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millis: Long) {
            val days = DateUtils.millisToDays(millis)
            // The modulo keeps hours in 0 to 23 and minutes and seconds in 0 to 59, so days carry
            // the whole-day part.
            val hours = DateUtils.millisToHours(millis) % 24
            val minutes = DateUtils.millisToMinutes(millis) % 60
            val seconds = DateUtils.millisToSeconds(millis) % 60
            view?.showCountdown(days, hours, minutes, seconds)
        }

        /**
         * At zero the view gets showSuccess and no further ticks follow.
         */
        override fun onFinish() {
            view?.showSuccess()
        }
    }

    /**
     * Holds the restore flag and the purchase so the success event names the right action and
     * product.
     */
    private inner class PurchaseCallback  internal constructor(private val restore: Boolean, private val purchase: Purchase) :
        ResponseCallback<Boolean> {

        override fun onError(errorCode: Int?) {
            view?.closeScreen()
            if (errorCode != null) view?.setPromotionLayout(errorCode)
        }

        override fun onSuccess(isSuccess: Boolean?) {
            if (restore) logEvent("RESTAUROU_PROMO") { putString("produto", purchase.getFirstSku()) }
            else logEvent("ASSINOU_PROMO") { putString("produto", purchase.getFirstSku()) }
            view?.closeScreen()
            // The restore flag is passed to setButtonEnabled: true after a restore and false after
            // a new subscription.
            view?.setButtonEnabled(restore)
        }
    }

    /**
     * Fire-and-forget; purchase flows continue without waiting for this event to load.
     */
    private fun sendSubscribeAttempt() {
        launch { customEventService.load(CustomEvent.SUBSCRIPTION_ATTEMPT_ANDROID) }
    }

    companion object
}

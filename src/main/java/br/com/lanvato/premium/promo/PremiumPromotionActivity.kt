/*
 * Runs a promotional premium-subscription screen: a promotion card, annual and monthly plan cards,
 * an optional product list, an advantages list, a FAQ, a countdown and a "remaining" counter, all
 * coloured from a style object. It is the view for a PremiumPromotionPresenter, which calls its
 * overrides to fill cards, prices, texts and dialogs. onCreate registers purchaseListener with
 * PremiumPurchaseService, builds and attaches the presenter, then calls onDataLoaded, which wires
 * adapters and click handlers and calls onSetupComplete to load the FAQ and advantages. Billing
 * events from the service go back to the presenter. Card selection lives only in each
 * MaterialCardView's isChecked flag and stroke colour, and a tap on an already checked card
 * launches billing with plan index 0, 1 or 2.
 */
package br.com.lanvato.premium.promo

import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FaqAdapter
import app.adapters2.ColoredItemAdapter
import app.adapters2.ProductListAdapter
import app.affiliate.DialogServices
import app.affiliate.PromoDialogs
import app.billing.PagarMeProduct
import app.billing.PremiumProduct
import app.extensions.hide
import app.extensions.loadUrl
import app.extensions.logEvent
import app.extensions.logTransactionAmount
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToast
import app.extensions.tintProgressBar
import app.integration.IntegrationConfig
import app.remoteconfig.PolicyUrls
import app.premium.subscription.PremiumPresenter
import app.premium.subscription.PremiumPromotionPresenter
import app.premium.subscription.PremiumPromotionStyle
import app.premium.subscription.PremiumPromotionText
import app.premium.subscription.SubscriptionView
import app.premium2.PagarmeConfig
import app.premium2.SubscriptionRepository
import app.promo.FeatureFlags
import app.res.ViewIds
import app.rateus.RateUsManager
import app.settings.AppSettings
import app.shortcuts.ShortcutAction
import app.state.Analytics
import app.state.ColorPalette
import base.ToolbarActivity
import app.ui3.applyStatusBarColor
import app.viewmodel2.SubscriptionSheetFragment
import br.com.galdator.controller.R
import br.com.lanvato.subscription.data.networking.services.PremiumPurchaseService
import br.com.lanvato.subscription.presentation.PagarMeCheckoutActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionDefaultProductsActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import faq.FaqRepository
import faq2.FaqSession
import analytics.events.CriteoEmailHashEvent
import analytics2.AnalyticsSession
import goals.usecase.SuspendLoader
import app.intents.AppIntents
import app.util2.AnalyticsTracker
import app.util2.StringUtils
import app.util2.LanguageIndex
import settings2.GetSubscriptionProductUseCase
import settings2.PurchaseProcessor
import subscription.network.SubscribeService
import util.keys.ConnectionChecker
import java.util.Locale
import app.tracking.AnalyticsTrack
import bottomsheet.AlertBottomSheetFragment
import transition.TransitionUtil
import dialog.DialogBuilderFactory
import org.koin.android.ext.android.get

class PremiumPromotionActivity : BaseDetailActivity(), ProductListAdapter.ProductClickListener, SubscriptionView,
    FaqRepository.FaqCallback, AlertBottomSheetFragment.ConfirmListener {
    /**
     * Resolved from Koin on first access; it is used only to load the FAQ in onSetupComplete, and
     * results arrive through the FaqCallback methods onLoaded and onError.
     */
    private val promoPresenter: FaqRepository by lazy(LazyThreadSafetyMode.NONE) { get<FaqRepository>() }
    /**
     * Starts with an empty list and is filled in onLoaded; its itemCount decides whether the FAQ
     * section is visible.
     */
    private val faqAdapter: FaqAdapter by lazy { FaqAdapter(this, ArrayList()) }
    /**
     * Supplies remote texts, product ids and promotion flags; the productsAdapter initializer and
     * the presenter also read from it.
     */
    private val promoRepository: SubscriptionRepository by lazy(LazyThreadSafetyMode.NONE) { get<SubscriptionRepository>() }
    private val promoConfig: PagarmeConfig by lazy { PagarmeConfig }
    private val planAdapter: ColoredItemAdapter by lazy { ColoredItemAdapter() }
    /**
     * The second argument is computed once, on first access (during onDataLoaded): true when the
     * segmented promo product is non-empty.
     */
    private val productsAdapter by lazy { ProductListAdapter(this, promoRepository.getPromoSegmentedProduct().isNotEmpty()) }
    private val billingRepository: GetSubscriptionProductUseCase by lazy(LazyThreadSafetyMode.NONE) { get<GetSubscriptionProductUseCase>() }
    private val purchaseService: PremiumPurchaseService by lazy(LazyThreadSafetyMode.NONE) { get<PremiumPurchaseService>() }
    private val subscriptionRepository: PurchaseProcessor by lazy(LazyThreadSafetyMode.NONE) { get<PurchaseProcessor>() }
    private val featureFlags: SuspendLoader by lazy(LazyThreadSafetyMode.NONE) { get<SuspendLoader>() }
    private val eventTracker: AnalyticsTrack by lazy(LazyThreadSafetyMode.NONE) { get<AnalyticsTrack>() }
    /**
     * Passed to the presenter and used by onSetupComplete to pick the FAQ language.
     */
    private val locale: Locale by lazy(LazyThreadSafetyMode.NONE) { get<Locale>() }

    /**
     * Empty until the presenter calls showTitle; onPurchaseSuccess reports whatever value is held
     * at that moment.
     */
    private var selectedProductId = ""
    /**
     * Created in onCreate and set to null in onDestroy; every use goes through ?., so a callback
     * that arrives while it is null does nothing.
     */
    private var presenter: PremiumPresenter? = null
    /**
     * dismissDialog replaces this with a freshly created dialog, and closeScreen dismisses it and
     * clears it.
     */
    private var progressDialog: DialogBuilderFactory? = null
    /**
     * These three colours are 0 until applyStyle runs. selectPlanCard and showPurchaseWithText
     * read selectedStrokeColor, so a card selected before styling gets a 0 stroke colour.
     */
    private var accentColor = 0
    private var buttonBackgroundColor = 0
    private var selectedStrokeColor = 0

    /**
     * Each override first calls the adapter's own implementation, then forwards the event to the
     * presenter or shows UI.
     */
    private val purchaseListener = object : PremiumPurchaseService.ListenerAdapter() {
        override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>) {
            super.onSkuDetailsLoaded(skuDetailsList)
            // The presenter receives the store's SKU details together with this activity so it can
            // build the product views.
            presenter?.showProductDetails(this@PremiumPromotionActivity, skuDetailsList)
        }

        // handlePurchase runs for every found purchase. updatePurchase runs only when
        // SubscribeService has no pending call and FeatureFlags is not restricted.
        override fun onPurchaseFound(purchase: Purchase, isRestored: Boolean) {
            super.onPurchaseFound(purchase, isRestored)
            presenter?.handlePurchase(purchase)
            if (!SubscribeService.hasPendingCall() && !FeatureFlags.isRestricted) {
                presenter?.updatePurchase(purchase, isRestored)
            }
        }

        // Shows a subscription dialog whose title and subtitle come from promoRepository.
        override fun onUnknownGateway(errorCode: Int) {
            super.onUnknownGateway(errorCode)
            DialogServices.showSubscriptionDialog(
                this@PremiumPromotionActivity,
                promoRepository.getPremiumPlanContinueComputerTitle(),
                promoRepository.getPremiumPlanContinueComputerSubtitle(),
            )
        }

        // Routes through setPromotionLayout, so the user sees the default error as a toast unless
        // the activity is finishing.
        override fun onProductNotFound() {
            super.onProductNotFound()
            setPromotionLayout(R.string.erro_default)
        }

        // The raw status code is handed to the presenter, which decides what to show.
        override fun onPurchaseError(status: Int) {
            super.onPurchaseError(status)
            presenter?.updateStatus(status)
        }

        // A cancelled purchase makes the presenter restore purchases.
        override fun onUserCancelled() {
            super.onUserCancelled()
            presenter?.restorePurchases()
        }

        // Uses the same guard as onPurchaseFound, but here an acknowledged purchase is only
        // forwarded to updatePurchase and handlePurchase is not called.
        override fun onPurchaseAcknowledged(purchase: Purchase, isRestored: Boolean) {
            super.onPurchaseAcknowledged(purchase, isRestored)
            if (!SubscribeService.hasPendingCall() && !FeatureFlags.isRestricted) {
                presenter?.updatePurchase(purchase, isRestored)
            }
        }
    }

    /**
     * Runs when the web checkout returns RESULT_OK for request 19991. It logs the purchase events,
     * may show the rate-us prompt, refreshes FeatureFlags and then opens the subscription sheet.
     */
    fun onPurchaseSuccess(product: PagarMeProduct?) {
        if (promoRepository.isBirthdayPromotionActive()) {
            logEvent("BDAY_CAMPAIGN_PURCHASE_SUCCESS")
        }
        // A null product is logged with an empty "produto" value, and no transaction amount is
        // logged for it.
        logEvent("ASSINOU_PROMO") { putString("produto", product?.productId ?: "") }
        Analytics.logPremiumSubscription(selectedProductId)
        product?.let { logTransactionAmount(it.priceDecimal) }
        RateUsManager.maybeShowRateUs(this, ShortcutAction.SUBSCRIPTION)
        // The sheet is shown from the refresh callback, so it appears only after FeatureFlags has
        // refreshed.
        FeatureFlags.refresh(this, true) {
            // The callback can run after the user has left the screen, and showing a fragment on a
            // finishing activity is skipped.
            if (isFinishing) return@refresh
            SubscriptionSheetFragment().show(supportFragmentManager, PremiumPromotionActivity::class.java.name)
        }
    }

    /**
     * Runs at the end of onDataLoaded. It requests the FAQ for the premium session and submits the
     * advantages list to planAdapter.
     */
    override fun onSetupComplete() {
        super.onSetupComplete()
        val language = locale.language ?: "en"
        // Only "en", "es" and "pt" are requested as they are; any other language, for example
        // "fr", is requested as "en".
        if (language != "en" && language != "es" && language != "pt") {
            promoPresenter.loadFaq(AnalyticsSession.PREMIUM.session, "en", this)
        } else {
            promoPresenter.loadFaq(AnalyticsSession.PREMIUM.session, language, this)
        }
        planAdapter.submitList(promoRepository.getPromotionAdvantagesList(this))
    }

    /**
     * Submits the presenter's products to the list, reveals the other-plans button and shows the
     * billing result of the first product. With an empty list the button is still shown, but no
     * billing result is requested.
     */
    override fun showProducts(productsList: List<PremiumProduct>) {
        productsAdapter.submitList(productsList)
        (findViewById<View>(ViewIds.other_plans_button) as View?)?.show()
        productsList.firstOrNull()?.let { product ->
            presenter?.showBillingResult(product)
        }
    }

    /**
     * Values are written as plain numbers with no padding, so 5 minutes shows as "5", not "05".
     */
    override fun showCountdown(days: Long, hours: Long, minutes: Long, seconds: Long) {
        (findViewById<View>(ViewIds.tvTimerDays) as AppCompatTextView?)?.text = days.toString()
        (findViewById<View>(ViewIds.tvTimerHours) as AppCompatTextView?)?.text = hours.toString()
        (findViewById<View>(ViewIds.tvTimerMinutes) as AppCompatTextView?)?.text = minutes.toString()
        (findViewById<View>(ViewIds.tvTimerSeconds) as AppCompatTextView?)?.text = seconds.toString()
    }

    /**
     * A FAQ load failure hides the section only when the adapter holds no questions; questions
     * loaded earlier stay visible.
     */
    override fun onError(error: Exception) {
        if (isFinishing) return
        (findViewById<View>(ViewIds.contentFaq) as LinearLayout?)?.setVisible(faqAdapter.itemCount > 0)
    }

    /**
     * Stores the id that onPurchaseSuccess later reports and logs the subscription attempt for
     * that product.
     */
    override fun showTitle(productId: String) {
        selectedProductId = productId

        logEvent("TENTOU_ASSINAR_PREMIUM") { putString("produto", productId) }
    }

    /**
     * The whole task is finished before the force-sync intent starts, so the user cannot navigate
     * back into this flow.
     */
    override fun onConfirm() {
        finishAffinity()
        startActivity(AppIntents.forceSyncIntent(this, true))
    }

    /**
     * Reveals the monthly card and fills it from subscriptionPlan. Both price labels first get the
     * full price; the card's click listener is selectMonthlyPlan.
     */
    override fun showPurchaseFailure(subscriptionPlan: PremiumProduct) {
        val parent = findViewById<View>(ViewIds.contentPlans) as LinearLayout?
        TransitionUtil.animateLayout(parent)
        (findViewById<View>(ViewIds.contentMonthlyPlan) as MaterialCardView?)?.show()
        (findViewById<View>(ViewIds.contentMonthlyPlan) as MaterialCardView?)?.setOnClickListener { this.selectMonthlyPlan() }
        (findViewById<View>(ViewIds.progressBarMonthly) as ProgressBar?)?.hide()
        (findViewById<View>(ViewIds.contentPlanMonthValues) as LinearLayout?)?.show()
        (findViewById<View>(ViewIds.tvPlanMonthWithoutDiscountValue) as AppCompatTextView?)?.text = subscriptionPlan.price
        (findViewById<View>(ViewIds.tvPlanMonthWithDiscountValue) as AppCompatTextView?)?.text = subscriptionPlan.price
        // With no introductory price, only the discounted label stays visible, showing the full
        // price. Otherwise the full price is struck through and the introductory price is shown,
        // for example price "R$ 20" and intro "R$ 10" gives struck "R$ 20" and "R$ 10".
        val introPrice = subscriptionPlan.introductoryPrice
        if (introPrice.isNullOrEmpty()) {
            (findViewById<View>(ViewIds.tvPlanMonthWithoutDiscountValue) as AppCompatTextView?)?.hide()
        } else {
            (findViewById<View>(ViewIds.tvPlanMonthWithoutDiscountValue) as AppCompatTextView?)?.show()
            (findViewById<View>(ViewIds.tvPlanMonthWithoutDiscountValue) as AppCompatTextView?)?.paintFlags =
                (findViewById<View>(ViewIds.tvPlanMonthWithoutDiscountValue) as AppCompatTextView?)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            (findViewById<View>(ViewIds.tvPlanMonthWithDiscountValue) as AppCompatTextView?)?.text = introPrice
        }
        // The flag reads "<discount>% " followed by the remote discount text, or by
        // R.string.desconto when the remote text is null or blank. For example, discount 15 with
        // remote text "OFF" gives "15% OFF". A discount of 0 or less hides the flag.
        val discount = subscriptionPlan.discount
        if (discount > 0) {
            var discountText = promoRepository.getPremiumPlanDiscountText()
            if (discountText == null || discountText.isBlank()) {
                discountText = "$discount% " + getString(R.string.desconto)
                (findViewById<View>(ViewIds.labelPlanMonthlyFlag) as AppCompatTextView?)?.text = discountText
            } else {
                discountText = "$discount% $discountText"
                (findViewById<View>(ViewIds.labelPlanMonthlyFlag) as AppCompatTextView?)?.text = discountText
            }
            (findViewById<View>(ViewIds.labelPlanMonthlyFlag) as AppCompatTextView?)?.show()
        } else {
            (findViewById<View>(ViewIds.labelPlanMonthlyFlag) as AppCompatTextView?)?.hide()
        }
    }

    /**
     * Skipped when finishing. It resets FeatureFlags (any exception is swallowed) and tracks an
     * email event built from AppSettings.userEmail, then branches on the enabled flag.
     */
    override fun setButtonEnabled(enabled: Boolean) {
        if (isFinishing) return
        runCatching {
            FeatureFlags.reset(this)
        }

        eventTracker.track(CriteoEmailHashEvent(AppSettings.userEmail))

        // When false, it may show the rate-us prompt and then opens the subscription sheet. When
        // true, it restarts the app through a force-sync intent.
        if (!enabled) {
            RateUsManager.maybeShowRateUs(this, ShortcutAction.SUBSCRIPTION)
            SubscriptionSheetFragment().show(supportFragmentManager, PremiumPromotionActivity::class.java.name)
        } else {
            // The intent is built before finishAffinity, and startActivity is called afterwards,
            // from this finishing activity.
            val intent = AppIntents.forceSyncIntent(this, true)
            finishAffinity()
            startActivity(intent)
        }
    }

    /**
     * Guards run in order: finishing, blocked flags, then connectivity. When offline only the
     * no-internet toast is shown.
     */
    override fun setTextSize(size: Int) {
        if (isFinishing) return
        if (FeatureFlags.isBlocked) return
        if (ConnectionChecker(this).isOffline()) {
            this.showToast(R.string.sem_internet)
            return
        }
        // The size code is acted on only when the language index is 0; for any other index this
        // method does nothing further. Any code other than 4 or 7 opens the store-error dialog
        // with request code 19991.
        if (LanguageIndex.getLanguageIndex() == 0) {
            // Code 4 falls back to the web checkout, code 7 shows nothing
            when (size) {
                4 -> this.startCheckout()
                7 -> Unit
                else -> PromoDialogs.showPlayErrorDialog(this, true, 19991)
            }
        }
    }

    /**
     * Each banner is visible only for a non-empty URL; loadUrl is still called with the given
     * value in either case.
     */
    override fun showPrice(headerUrl: String?, footerUrl: String?) {
        (findViewById<View>(ViewIds.ivPlanPromotionBannerHeader) as AppCompatImageView?)?.setVisible(!headerUrl.isNullOrEmpty())
        (findViewById<View>(ViewIds.ivPlanPromotionBannerHeader) as AppCompatImageView?)?.loadUrl(headerUrl)
        (findViewById<View>(ViewIds.ivPlanPromotionBannerFooter) as AppCompatImageView?)?.setVisible(!footerUrl.isNullOrEmpty())
        (findViewById<View>(ViewIds.ivPlanPromotionBannerFooter) as AppCompatImageView?)?.loadUrl(footerUrl)
    }

    /**
     * Annual counterpart of showPurchaseFailure. It reveals and fills the annual card, and clicks
     * go to selectAnnualPlan with hostActivity, which launches billing from that activity.
     */
    override fun showPurchaseFlow(
        hostActivity: ToolbarActivity,
        subscriptionPlan: PremiumProduct
    ) {
        val parent = findViewById<View>(ViewIds.contentPlans) as LinearLayout?
        TransitionUtil.animateLayout(parent)
        (findViewById<View>(ViewIds.contentAnnualPlan) as MaterialCardView?)?.show()
        (findViewById<View>(ViewIds.contentAnnualPlan) as MaterialCardView?)?.setOnClickListener { v ->
            this.selectAnnualPlan(
                hostActivity,
                v
            )
        }
        (findViewById<View>(ViewIds.progressBarYearly) as ProgressBar?)?.hide()
        (findViewById<View>(ViewIds.contentPlanYearlyValues) as LinearLayout?)?.show()
        (findViewById<View>(ViewIds.tvPlanYearWithoutDiscountValue) as AppCompatTextView?)?.text = subscriptionPlan.price
        (findViewById<View>(ViewIds.tvPlanYearWithDiscountValue) as AppCompatTextView?)?.text = subscriptionPlan.price
        // Same price rule as the monthly card: the full price is struck through only when an
        // introductory price exists.
        val introPrice = subscriptionPlan.introductoryPrice
        if (introPrice.isNullOrEmpty()) {
            (findViewById<View>(ViewIds.tvPlanYearWithoutDiscountValue) as AppCompatTextView?)?.hide()
        } else {
            (findViewById<View>(ViewIds.tvPlanYearWithoutDiscountValue) as AppCompatTextView?)?.show()
            (findViewById<View>(ViewIds.tvPlanYearWithoutDiscountValue) as AppCompatTextView?)?.paintFlags =
                (findViewById<View>(ViewIds.tvPlanYearWithoutDiscountValue) as AppCompatTextView?)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            (findViewById<View>(ViewIds.tvPlanYearWithDiscountValue) as AppCompatTextView?)?.text = introPrice
        }
        // Same flag text rule as the monthly card, except that a non-positive discount sets the
        // label to R.string.popular instead of hiding it. This method never changes the label's
        // visibility.
        val discount = subscriptionPlan.discount
        if (discount > 0) {
            var discountText = promoRepository.getPremiumPlanDiscountText()
            if (discountText == null || discountText.isBlank()) {
                discountText = "$discount% " + getString(R.string.desconto)
                (findViewById<View>(ViewIds.labelYearlyPlanFlag) as AppCompatTextView?)?.text = discountText
            } else {
                discountText = "$discount% $discountText"
                (findViewById<View>(ViewIds.labelYearlyPlanFlag) as AppCompatTextView?)?.text = discountText
            }
        } else {
            (findViewById<View>(ViewIds.labelYearlyPlanFlag) as AppCompatTextView?)?.setText(R.string.popular)
        }
    }

    /**
     * Tapping the product that is already selected launches billing for plan 0. Any other tap
     * moves the selection to the tapped product and asks the presenter for its billing result.
     */
    override fun onProductClick(premiumProduct: PremiumProduct) {
        val currentList = productsAdapter.currentList
        val selectedProduct = currentList.find { it.productId == premiumProduct.productId }
        // An id that is not in the current list leaves selectedProduct null, so every product ends
        // up deselected and no billing result is requested.
        if (selectedProduct?.isSelected == true) {
            presenter?.launchBillingFlowForPlan(this, 0)
            return
        }
        // Items are changed in place rather than resubmitted, so notifyDataSetChanged below is
        // what rebinds the rows with their new isSelected values.
        currentList.forEach { product -> product.isSelected = false }
        selectedProduct?.isSelected = true
        selectedProduct?.let { presenter?.showBillingResult(it) }
        productsAdapter.notifyDataSetChanged()
    }

    /**
     * Dismisses any current progress dialog and stores a new one from
     * DialogServices.createProgressDialog. Both steps run inside runCatching, so if dismiss
     * throws, no replacement is created.
     */
    override fun dismissDialog() {
        runCatching {
            progressDialog?.dismiss()
            progressDialog = DialogServices.createProgressDialog(this)
        }
    }

    /**
     * Shows the remaining section with the message as the quantity; StringUtils.stringOrDefault
     * supplies R.string.poucas in place of the message.
     */
    override fun showMessage(message: String?) {
        (findViewById<View>(ViewIds.contentRemaining) as LinearLayout?)?.show()
        (findViewById<View>(ViewIds.tvRemainingTitle) as AppCompatTextView?)?.show()
        (findViewById<View>(ViewIds.tvRemainingQuantity) as MaterialTextView?)?.text =
            StringUtils.stringOrDefault(this, message, R.string.poucas)
    }

    /**
     * FaqCallback success: a null question list is treated as empty, and the section is shown only
     * when at least one question exists.
     */
    override fun onLoaded(faqSession: FaqSession) {
        if (isFinishing) return
        // updateQuestions is followed by a full refresh so that the rows are rebound.
        faqAdapter.updateQuestions(faqSession.questions ?: emptyList())
        faqAdapter.notifyDataSetChanged()
        (findViewById<View>(ViewIds.contentFaq) as LinearLayout?)?.setVisible(faqAdapter.itemCount > 0)
    }

    /**
     * Dismisses the progress dialog and drops the reference, so a later dismissDialog call starts
     * with no old dialog.
     */
    override fun closeScreen() {
        runCatching {
            progressDialog?.dismiss()
            progressDialog = null
        }

    }

    /**
     * Request code 19991 is used by startCheckout and by the PromoDialogs calls. Only a RESULT_OK
     * result with that code counts as a purchase.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing "product" extra casts to null, and onPurchaseSuccess then logs with an empty
        // product id.
        if (requestCode == 19991 && resultCode == RESULT_OK) {
            onPurchaseSuccess(data?.getSerializableExtra("product") as PagarMeProduct?)
        }
    }

    /**
     * Order matters: the listener is registered and the presenter is attached before onDataLoaded
     * wires the click handlers and starts the FAQ load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FeatureFlags is attached before anything else, before the refresh, reset and isBlocked
        // checks in other methods use it.
        FeatureFlags.attach(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        purchaseService.setListener(purchaseListener)
        presenter = PremiumPromotionPresenter(
            this.locale,
            promoRepository,
            promoConfig,
            purchaseService,
            billingRepository,
            subscriptionRepository,
            this.featureFlags,
        )
        // attachView lets the presenter start calling this activity's SubscriptionView methods.
        presenter?.attachView(this)
        onDataLoaded()
    }

    /**
     * The presenter is detached and cleared before super.onDestroy, so its callbacks stop reaching
     * a destroyed view.
     */
    override fun onDestroy() {
        presenter?.detachView()
        presenter = null
        super.onDestroy()
    }

    /**
     * Home finishes the screen, but the item is still passed to super and super's result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        }
        // Returning super's value leaves other menu items to the base class.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Resolves each colour from the style with a resource fallback. isCustomLayout then chooses
     * between those resolved colours and the fixed resource colours, and the result is stored in
     * the colour fields used later by card selection.
     */
    override fun applyStyle(style: PremiumPromotionStyle, text: PremiumPromotionText) {
        val colorBackground = ColorPalette.resolveColor(this, style.colorBackground, R.color.color_background)
        val colorOnBackground = ColorPalette.resolveColor(this, style.colorOnBackground, R.color.color_on_background)
        val colorPrimary = ColorPalette.resolveColor(this, style.colorPrimary, R.color.color_primary)
        val colorOnPrimary = ColorPalette.resolveColor(this, style.colorOnPrimary, R.color.color_on_primary)
        val colorSurface = ColorPalette.resolveColor(this, style.colorSurface, R.color.color_surface)
        val colorOnSurface = ColorPalette.resolveColor(this, style.colorOnSurface, R.color.color_on_surface)
        // Both the custom button background and the custom selected stroke are resolved from
        // style.colorOnButton.
        val colorTextButton = ColorPalette.resolveColor(this, style.colorOnButton, R.color.color_on_surface)
        val colorStroke = ColorPalette.resolveColor(this, style.colorOnButton, R.color.color_on_surface)
        // When isCustomLayout is false the style is ignored here; for example, surface is always
        // R.color.color_surface.
        val surface = if (style.isCustomLayout) colorSurface else ContextCompat.getColor(this, R.color.color_surface)
        val onSurface = if (style.isCustomLayout) colorOnSurface else ContextCompat.getColor(this, R.color.color_on_surface)
        val background = if (style.isCustomLayout) colorBackground else ContextCompat.getColor(this, R.color.color_background)
        val onBackground = if (style.isCustomLayout) colorOnBackground else ContextCompat.getColor(this, R.color.color_on_background)
        accentColor = if (style.isCustomLayout) colorPrimary else ContextCompat.getColor(this, R.color.color_primary)
        // Without a custom layout the button uses color_primary and the selected stroke uses
        // color_on_primary. With one, both use the colorOnButton value resolved above.
        buttonBackgroundColor = if (!style.isCustomLayout) ContextCompat.getColor(this, R.color.color_primary) else colorTextButton
        selectedStrokeColor = if (!style.isCustomLayout) ContextCompat.getColor(this, R.color.color_on_primary) else colorStroke
        val onButton = if (style.isCustomLayout) colorOnPrimary else ContextCompat.getColor(this, R.color.color_on_primary)
        (findViewById<View>(ViewIds.contentRoot) as LinearLayout?)?.setBackgroundColor(surface)
        (findViewById<View>(ViewIds.appBarLayout) as AppBarLayout?)?.setBackgroundColor(surface)
        toolbar.setBackgroundColor(surface)
        // planAdapter and the other-plans button get the resolved style colours even when
        // isCustomLayout is false.
        planAdapter.setColors(colorBackground, colorSurface, colorOnSurface)
        (findViewById<View>(ViewIds.backgroundHeader) as LinearLayout?)?.setBackgroundColor(background)
        (findViewById<View>(ViewIds.advantagesTitle) as MaterialTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.other_plans_button) as MaterialButton?)?.setTextColor(colorPrimary)
        (findViewById<View>(ViewIds.other_plans_button) as MaterialButton?)?.setIconTint(ColorStateList.valueOf(colorPrimary))
        // The back arrow is tinted with onSurface so it stays readable on the surface-coloured
        // toolbar.
        val titleDrawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left_outlined)
        titleDrawable?.let { DrawableCompat.setTint(it, onSurface) }
        toolbar.navigationIcon = titleDrawable
        applyStatusBarColor(surface)

        (findViewById<View>(ViewIds.labelRecurringSubscription) as AppCompatTextView?)?.setVisible(promoRepository.isPromoRecurringEnabled())
        (findViewById<View>(ViewIds.contentPromotionPlan) as MaterialCardView?)?.setVisible(promoRepository.isPromoShowCardPrice())

        (findViewById<View>(ViewIds.tvRemainingTitle) as AppCompatTextView?)?.setTextColor(onSurface)
        (findViewById<View>(ViewIds.tvRemainingCaption) as MaterialTextView?)?.setTextColor(onSurface)
        (findViewById<View>(ViewIds.tvRemainingQuantity) as MaterialTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.tvRemainingDescription) as MaterialTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.contentRemaining) as LinearLayout?)?.background?.let { drawable ->
            if (drawable is GradientDrawable) {
                // Only GradientDrawable backgrounds are recoloured; a background of any other type
                // keeps its own colour, and the same applies to each timer box below.
                drawable.setColor(background)
            }
        }

        (findViewById<View>(ViewIds.tvTimerTitle) as AppCompatTextView?)?.setTextColor(onSurface)
        (findViewById<View>(ViewIds.tvTimerDays) as AppCompatTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.labelTimerDays) as AppCompatTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.contentTimerDays) as LinearLayout?)?.background?.let { drawable ->
            if (drawable is GradientDrawable) {
                drawable.setColor(background)
            }
        }
        (findViewById<View>(ViewIds.tvTimerHours) as AppCompatTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.labelTimerHours) as AppCompatTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.contentTimerHours) as LinearLayout?)?.background?.let { drawable ->
            if (drawable is GradientDrawable) {
                drawable.setColor(background)
            }
        }
        (findViewById<View>(ViewIds.tvTimerMinutes) as AppCompatTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.labelTimerMinutes) as AppCompatTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.contentTimerMinutes) as LinearLayout?)?.background?.let { drawable ->
            if (drawable is GradientDrawable) {
                drawable.setColor(background)
            }
        }
        (findViewById<View>(ViewIds.tvTimerSeconds) as AppCompatTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.labelTimerSeconds) as AppCompatTextView?)?.setTextColor(onBackground)
        (findViewById<View>(ViewIds.contentTimerSeconds) as LinearLayout?)?.background?.let { drawable ->
            if (drawable is GradientDrawable) {
                drawable.setColor(background)
            }
        }

        (findViewById<View>(ViewIds.contentPromotionPlan) as MaterialCardView?)?.strokeColor = selectedStrokeColor
        (findViewById<View>(ViewIds.contentPromotionPlan) as MaterialCardView?)?.setCardBackgroundColor(surface)
        (findViewById<View>(ViewIds.contentAnnualPlan) as MaterialCardView?)?.setCardBackgroundColor(surface)
        (findViewById<View>(ViewIds.contentMonthlyPlan) as MaterialCardView?)?.setCardBackgroundColor(surface)
        // The promotional discount label's background is tinted with accentColor; this line needs
        // that label to exist in the layout.
        val shape = DrawableCompat.wrap((findViewById<View>(ViewIds.labelPromotionalDiscount) as AppCompatTextView?)!!.background)
        DrawableCompat.setTint(shape, accentColor)
        (findViewById<View>(ViewIds.progressPromotion) as ProgressBar?)?.tintProgressBar(accentColor)

        (findViewById<View>(ViewIds.btnSubscribe) as MaterialButton?)?.setBackgroundColor(buttonBackgroundColor)
        (findViewById<View>(ViewIds.btnSubscribe) as MaterialButton?)?.setTextColor(onButton)
        (findViewById<View>(ViewIds.btnSubscribe) as MaterialButton?)?.text =
            StringUtils.stringOrDefault(this, text.textButtonSubscription, R.string.seja_premium)
        (findViewById<View>(ViewIds.buttonSubscribeBottom) as MaterialButton?)?.setBackgroundColor(buttonBackgroundColor)
        (findViewById<View>(ViewIds.buttonSubscribeBottom) as MaterialButton?)?.setTextColor(onButton)
        (findViewById<View>(ViewIds.buttonSubscribeBottom) as MaterialButton?)?.text =
            StringUtils.stringOrDefault(this, text.textButtonSubscription, R.string.seja_premium)
        (findViewById<View>(ViewIds.tvRemainingTitle) as AppCompatTextView?)?.text =
            StringUtils.stringOrDefault(this, text.textTriggerRemainingTitle, R.string.premium_trigger_remaining_title)
        (findViewById<View>(ViewIds.tvRemainingDescription) as MaterialTextView?)?.text =
            StringUtils.stringOrDefault(this, text.textTriggerRemainingDescription, R.string.assinaturas)
        (findViewById<View>(ViewIds.tvRemainingCaption) as MaterialTextView?)?.text =
            StringUtils.stringOrDefault(this, text.textTriggerRemainingCaption, R.string.premium_trigger_remaining_caption)
        (findViewById<View>(ViewIds.tvPremiumTitle) as AppCompatTextView?)?.text =
            StringUtils.stringOrDefault(this, text.textTitle, R.string.vantagem_premium_title1)
        // textTitleSize is applied as a text appearance style resource. The colour is set on the
        // next line, after the appearance, so the style's own colour does not replace onSurface.
        TextViewCompat.setTextAppearance((findViewById<View>(ViewIds.tvPremiumTitle) as AppCompatTextView?)!!, text.textTitleSize)
        (findViewById<View>(ViewIds.tvPremiumTitle) as AppCompatTextView?)?.setTextColor(onSurface)
        (findViewById<View>(ViewIds.tvPremiumSubtitle) as AppCompatTextView?)?.text = StringUtils.orDefault(text.textSubtitle, "")
        TextViewCompat.setTextAppearance((findViewById<View>(ViewIds.tvPremiumSubtitle) as AppCompatTextView?)!!, text.textSubtitleSize)
        (findViewById<View>(ViewIds.tvPremiumSubtitle) as AppCompatTextView?)?.setTextColor(onSurface)
        (findViewById<View>(ViewIds.labelRecurringTerm) as AppCompatTextView?)?.text =
            StringUtils.stringOrDefault(this, text.textTerms, R.string.premium_plan_subscription_recurring_term)
        val chevronDrawable = ContextCompat.getDrawable(this, R.drawable.ic_chevron_right_outlined)
        chevronDrawable?.let { DrawableCompat.setTint(it, onSurface) }
        (findViewById<View>(ViewIds.ivOthersPlanArrow) as AppCompatImageView?)?.setImageDrawable(chevronDrawable)
        (findViewById<View>(ViewIds.labelOthersPlan) as MaterialTextView?)?.setTextColor(onSurface)
        (findViewById<View>(ViewIds.labelRecurringSubscription) as AppCompatTextView?)?.setTextColor(onSurface)
        (findViewById<View>(ViewIds.labelRecurringTerm) as AppCompatTextView?)?.setTextColor(onSurface)
        // The terms link is built from two strings joined by a space: the first part is coloured
        // onSurface and the second accentColor.
        val termsText = getString(R.string.termos_de_uso_politica_split2)
        (findViewById<View>(ViewIds.btnTerms) as TextView?)?.text = SpannedString(
            SpannableStringBuilder()
                .append(
                    getString(R.string.termos_de_uso_politica_split1),
                    ForegroundColorSpan(onSurface),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                .append(" ")
                .append(termsText, ForegroundColorSpan(accentColor), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        )
        (findViewById<View>(ViewIds.labelFaq) as AppCompatTextView?)?.setTextColor(onSurface)
        // The FAQ adapter gets the new colours, and a full refresh rebinds rows that are already
        // shown.
        faqAdapter.setColors(surface, onSurface, background, onBackground)
        faqAdapter.notifyDataSetChanged()
    }

    /**
     * Opens the web checkout for the yearly plan. It returns silently if the email, the user token
     * or the yearly product id is empty.
     */
    fun startCheckout() {
        val email = AppSettings.userEmail
        if (email.isNullOrEmpty()) return
        val token = AppSettings.userTokenV3
        if (token.isNullOrEmpty()) return
        val productId = promoRepository.getPremiumPlanYearly()
        if (productId.isEmpty()) return
        // The result comes back to onActivityResult under request code 19991.
        val intent = PagarMeCheckoutActivity.newIntent(this, productId, email, 0)
        startActivityForResult(intent, 19991)
    }


    /**
     * A deselected card shows a background-coloured stroke, so it blends in; its isChecked is
     * false.
     */
    private fun deselectPlanCard(planCard: MaterialCardView?) {
        planCard?.isChecked = false
        planCard?.strokeColor = ContextCompat.getColor(this, R.color.color_background)
    }

    /**
     * The checked flag is what onPurchaseClick and the select methods read to decide which plan to
     * buy.
     */
    private fun selectPlanCard(planCard: MaterialCardView?) {
        planCard?.isChecked = true
        planCard?.strokeColor = selectedStrokeColor
    }

    /**
     * Called at the end of onCreate. It attaches the three adapters, sets up the non-scrolling FAQ
     * list, binds the click handlers and then calls onSetupComplete.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        (findViewById<View>(ViewIds.nestedScrollView) as NestedScrollView?)?.overScrollMode = View.OVER_SCROLL_NEVER
        (findViewById<View>(ViewIds.rvAdvantages) as RecyclerView?)?.setAdapter(planAdapter)
        (findViewById<View>(ViewIds.rvProducts) as RecyclerView?)?.setAdapter(productsAdapter)
        (findViewById<View>(ViewIds.rvQuestions) as RecyclerView?)?.apply {
            adapter = faqAdapter
            layoutManager = LinearLayoutManager(this@PremiumPromotionActivity)
            overScrollMode = View.OVER_SCROLL_NEVER
            // The FAQ list sits inside a NestedScrollView, so its own nested scrolling is turned
            // off and the outer view scrolls.
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }
        findViewById<MaterialButton>(ViewIds.btnSubscribe)?.setOnClickListener(this::onPurchaseClick)
        // The bottom button only clicks btnSubscribe, so both buttons share onPurchaseClick.
        findViewById<MaterialButton>(ViewIds.buttonSubscribeBottom)?.setOnClickListener(this::triggerPurchaseClick)
        findViewById<AppCompatTextView>(ViewIds.btnTerms)?.setOnClickListener(this::openTermsLink)
        findViewById<MaterialButton>(ViewIds.other_plans_button)?.setOnClickListener(this::openOtherPlans)
        this.onSetupComplete()
    }

    /**
     * Picks the plan to bill. A non-empty product list always means plan 0; otherwise the checked
     * card decides, with annual as 2, monthly as 1 and promotion as 0. If no card is checked,
     * nothing happens.
     */
    private fun onPurchaseClick(view: View) {
        if (productsAdapter.currentList.isNotEmpty()) {
            presenter?.launchBillingFlowForPlan(this, 0)
        } else if (findViewById<MaterialCardView?>(ViewIds.contentAnnualPlan)?.isChecked == true) {
            presenter?.launchBillingFlowForPlan(this, 2)
        } else if (findViewById<MaterialCardView?>(ViewIds.contentMonthlyPlan)?.isChecked == true) {
            presenter?.launchBillingFlowForPlan(this, 1)
        } else if (findViewById<MaterialCardView?>(ViewIds.contentPromotionPlan)?.isChecked == true) {
            presenter?.launchBillingFlowForPlan(this, 0)
        }
    }

    /**
     * The presenter's message id is only shown as a toast, and only while the activity is not
     * finishing.
     */
    override fun setPromotionLayout(messageId: Int) {
        if (isFinishing) return
        this.showToast(messageId)
    }

    override fun getLayoutResource(): Int = R.layout.activity_premium_promotion

    override fun onSheetHidden() {
    }

    override fun onSheetExpanded() {
    }

    /**
     * Success is shown by zeroing the countdown.
     */
    override fun showSuccess() {
        showCountdown(0, 0, 0, 0)
    }

    /**
     * Shows the remaining section and writes the count. With animation, the text counts from the
     * number shown now to remaining over 500 ms.
     */
    override fun showRemainingSubscription(remaining: Long, shouldAnimate: Boolean) {
        (findViewById<View>(ViewIds.contentRemaining) as LinearLayout?)?.show()
        (findViewById<View>(ViewIds.tvRemainingTitle) as AppCompatTextView?)?.show()
        if (!shouldAnimate) {
            (findViewById<View>(ViewIds.tvRemainingQuantity) as MaterialTextView?)?.text = remaining.toString()
            return
        }
        // Text that is not a number, or a missing view (whose text becomes "null"), makes the
        // animation start at 0. For example, "12" to 9 animates 12, 11, 10, 9.
        val current = findViewById<MaterialTextView>(ViewIds.tvRemainingQuantity)?.text.toString().toIntOrNull() ?: 0
        // remaining is narrowed to Int because the animator works on Int values.
        val animator = ValueAnimator.ofInt(current, remaining.toInt())
        animator.duration = 500L
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // If updating the text throws, the listener removes itself and writes the final
                // value, so the count ends correct.
                try {
                    (findViewById<View>(ViewIds.tvRemainingQuantity) as MaterialTextView?)?.text = (animation.animatedValue as Int).toString()
                } catch (e: Exception) {
                    animator.removeUpdateListener(this)
                    (findViewById<View>(ViewIds.tvRemainingQuantity) as MaterialTextView?)?.text = remaining.toString()
                }
            }
        })
        animator.start()
    }

    /**
     * Each guard ends the method early: finishing, blocked flags, a segmented promo product, or no
     * connection (with a toast).
     */
    override fun showRetry() {
        if (isFinishing) return
        if (FeatureFlags.isBlocked) return
        if (promoRepository.getPromoSegmentedProduct().isNotEmpty()) return
        if (ConnectionChecker(this).isOffline()) {
            this.showToast(R.string.sem_internet)
            return
        }
        // The discount dialog appears only when more than 30 days have passed since install (day
        // 30 itself does not qualify) and the language index is 0.
        if (AnalyticsTracker.getDaysSinceInstall(this) > 30 && LanguageIndex.getLanguageIndex() == 0) {
            PromoDialogs.showDiscountDialog(this, 19991)
        }
    }

    /**
     * Shows the already-subscriber dialog, passing the link taken from promoRepository.
     */
    override fun showPromotionDialog() {
        DialogServices.showPromo5YearsError(this, promoRepository.getAlreadySubscriberDialogLink())
    }

    /**
     * Fills the promotion card from the presenter's product and remote texts. The card is left
     * checked with the selected stroke, so onPurchaseClick falls back to plan 0 until another card
     * is chosen.
     */
    override fun showPurchaseWithText(
        hostActivity: ToolbarActivity,
        promotion: PremiumProduct,
        text: PremiumPromotionText
    ) {
        (findViewById<View>(ViewIds.contentOthersPlan) as LinearLayout?)?.setVisible(promotion.showOtherPlans)
        (findViewById<View>(ViewIds.contentOthersPlan) as LinearLayout?)
            ?.setOnClickListener { openOthersPlans(hostActivity, it) }

        (findViewById<View>(ViewIds.contentPromotionPlan) as MaterialCardView?)?.setVisible(promotion.showCardPrice)
        (findViewById<View>(ViewIds.contentPromotionPlan) as MaterialCardView?)
            ?.setOnClickListener { selectPromotionPlan(hostActivity, it) }

        (findViewById<View>(ViewIds.progressPromotion) as ProgressBar?)?.hide()
        (findViewById<View>(ViewIds.contentPromotion) as LinearLayout?)?.show()

        (findViewById<View>(ViewIds.contentPromotionPlan) as MaterialCardView?)?.apply {
            // Checked directly rather than through selectPlanCard; the other cards' state is not
            // changed here.
            isChecked = true
            strokeColor = selectedStrokeColor
        }

        // With no introductory price, only the price is shown and the struck label is hidden and
        // cleared. Otherwise the price is struck through and the introductory price becomes the
        // shown value.
        val introPrice = promotion.introductoryPrice
        if (introPrice.isNullOrEmpty()) {
            (findViewById<View>(ViewIds.tvPromotionalWithoutDiscountValue) as AppCompatTextView?)?.hide()
            (findViewById<View>(ViewIds.tvPromotionalWithoutDiscountValue) as AppCompatTextView?)?.text = null
            (findViewById<View>(ViewIds.tvPromotionalWithDiscountValue) as AppCompatTextView?)?.text = promotion.price
            (findViewById<View>(ViewIds.tvPromotionalWithDiscountValue) as AppCompatTextView?)?.show()
        } else {
            // The current paint flags are kept and the strike-through flag is added; a missing
            // view counts as 0.
            val striketrough = (findViewById<View>(ViewIds.tvPromotionalWithoutDiscountValue) as AppCompatTextView?)?.paintFlags ?: 0
            (findViewById<View>(ViewIds.tvPromotionalWithoutDiscountValue) as AppCompatTextView?)?.show()
            (findViewById<View>(ViewIds.tvPromotionalWithoutDiscountValue) as AppCompatTextView?)?.paintFlags =
                striketrough or Paint.STRIKE_THRU_TEXT_FLAG
            (findViewById<View>(ViewIds.tvPromotionalWithoutDiscountValue) as AppCompatTextView?)?.text = promotion.price
            (findViewById<View>(ViewIds.tvPromotionalWithDiscountValue) as AppCompatTextView?)?.text = introPrice
            (findViewById<View>(ViewIds.tvPromotionalWithDiscountValue) as AppCompatTextView?)?.show()
        }

        // A positive discount shows text.textDiscount, falling back to "<discount>% " plus
        // R.string.desconto; for example, 30 gives "30% " followed by that string. Otherwise the
        // label is hidden.
        val discount = promotion.discount
        if (discount > 0) {
            (findViewById<View>(ViewIds.labelPromotionalDiscount) as AppCompatTextView?)
                ?.setText(StringUtils.orDefault(text.textDiscount, "$discount% " + getString(R.string.desconto)))
            (findViewById<View>(ViewIds.labelPromotionalDiscount) as AppCompatTextView?)?.show()
        } else {
            (findViewById<View>(ViewIds.labelPromotionalDiscount) as AppCompatTextView?)?.hide()
        }

        (findViewById<View>(ViewIds.labelPromotionalPeriod) as AppCompatTextView?)
            ?.text = StringUtils.stringOrDefault(this, text.textPeriod, R.string.anual)
        (findViewById<View>(ViewIds.labelPromotionalPeriodFor) as AppCompatTextView?)
            ?.text = StringUtils.stringOrDefault(this, text.textPeriodFor, R.string.plan_premium_por_usuario_ano)
    }

    /**
     * A second tap on the checked monthly card buys plan 1. A first tap checks only the monthly
     * card and unchecks the other two.
     */
    private fun selectMonthlyPlan() {
        if (findViewById<MaterialCardView?>(ViewIds.contentMonthlyPlan)?.isChecked == true) {
            presenter?.launchBillingFlowForPlan(this, 1)
            return
        }
        // The three cards behave as a single choice, so the other two are unchecked before this
        // one is checked.
        deselectPlanCard(findViewById<MaterialCardView?>(ViewIds.contentPromotionPlan))
        deselectPlanCard(findViewById<MaterialCardView?>(ViewIds.contentAnnualPlan))
        selectPlanCard(findViewById<MaterialCardView?>(ViewIds.contentMonthlyPlan))
    }

    /**
     * Same pattern as selectMonthlyPlan with plan 2, except that billing is launched from
     * hostActivity.
     */
    private fun selectAnnualPlan(hostActivity: ToolbarActivity, view: View) {
        if (findViewById<MaterialCardView?>(ViewIds.contentAnnualPlan)?.isChecked == true) {
            presenter?.launchBillingFlowForPlan(hostActivity, 2)
            return
        }
        deselectPlanCard(findViewById<MaterialCardView?>(ViewIds.contentPromotionPlan))
        deselectPlanCard(findViewById<MaterialCardView?>(ViewIds.contentMonthlyPlan))
        selectPlanCard(findViewById<MaterialCardView?>(ViewIds.contentAnnualPlan))
    }

    /**
     * Replaces the remaining counter with the countdown timer and resets the timer to zeros.
     */
    override fun hideProgress() {
        (findViewById<View>(ViewIds.contentRemaining) as LinearLayout?)?.hide()
        (findViewById<View>(ViewIds.tvRemainingTitle) as AppCompatTextView?)?.hide()
        (findViewById<View>(ViewIds.tvRemainingCaption) as MaterialTextView?)?.hide()
        (findViewById<View>(ViewIds.tvTimerTitle) as AppCompatTextView?)?.show()
        (findViewById<View>(ViewIds.contentTimer) as LinearLayout?)?.show()
        showCountdown(0, 0, 0, 0)
    }

    /**
     * Hides the other-plans row and starts the presenter's general billing flow.
     */
    private fun openOthersPlans(hostActivity: ToolbarActivity, view: View) {
        (findViewById<View>(ViewIds.contentOthersPlan) as LinearLayout?)?.hide()
        presenter?.launchBillingFlow(hostActivity)
    }

    /**
     * Same pattern with plan 0 for the promotion card.
     */
    private fun selectPromotionPlan(hostActivity: ToolbarActivity, view: View) {
        if (findViewById<MaterialCardView?>(ViewIds.contentPromotionPlan)?.isChecked == true) {
            presenter?.launchBillingFlowForPlan(hostActivity, 0)
            return
        }
        deselectPlanCard(findViewById<MaterialCardView?>(ViewIds.contentAnnualPlan))
        deselectPlanCard(findViewById<MaterialCardView?>(ViewIds.contentMonthlyPlan))
        selectPlanCard(findViewById<MaterialCardView?>(ViewIds.contentPromotionPlan))
    }

    /**
     * performClick also runs btnSubscribe's own click handling before onPurchaseClick.
     */
    private fun triggerPurchaseClick(view: View) {
        findViewById<MaterialButton>(ViewIds.btnSubscribe)?.performClick()
    }

    /**
     * A failure to parse the URL or to find an app that opens it is swallowed, so the tap does
     * nothing.
     */
    private fun openTermsLink(view: View) {
        runCatching {
            val uri = Uri.parse(IntegrationConfig.termsOfUseUrl)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * Opens the default products screen and logs the other-plans click event every time.
     */
    private fun openOtherPlans(view: View) {
        // A negative request code makes startActivityForResult act like startActivity, so
        // onActivityResult gets nothing back from that screen.
        @Suppress("DEPRECATION")
        startActivityForResult(
            Intent(this, SubscriptionDefaultProductsActivity::class.java), -1, null
        )
        logEvent("BDAY_CAMPAIGN_OTHER_PLANS_CLICK")
    }
}

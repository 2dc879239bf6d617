package app.promo

import android.content.Context
import app.billing.ActivationStatus
import app.billing.ActiveSubscriptionDTO
import app.billing.SubscriptionLanvatoDto
import app.callback.ResponseCallback
import subscription.network.SubscribeService

/**
 * The user's premium state, read under many names. It is kept in the "App" preferences, where the
 * subscription code writes it ("assinante" at sign-in and after a purchase the server accepted), and
 * updateSubscription writes it from the server's ActiveSubscriptionDTO. Every flag is false (unpaid)
 * until one of those says otherwise.
 */
object FeatureFlags {

    private const val PREFS = "App"
    private const val KEY_SUBSCRIBER = "assinante"
    private const val KEY_LIFELONG = "vitalicio_bool_key"
    private const val KEY_REGISTRATION_COMPLETED = "registration_completed_pref"

    @Volatile
    private var premium = false

    @Volatile
    private var lifelong = false

    @Volatile
    private var registrationCompleted = false

    // Premium: the subscription source reports an active subscription.
    @JvmStatic val isPremium get() = premium
    @JvmStatic val premiumEnabled get() = premium
    @JvmStatic val isPremiumEnabled get() = premium
    @JvmStatic val promoEnabled get() = premium
    @JvmStatic val promoActive get() = premium
    @JvmStatic val isPromoActive get() = premium
    @JvmStatic val isPromo get() = premium
    @JvmStatic val promoHidden get() = premium
    @JvmStatic val enabled get() = premium
    @JvmStatic val isEnabled get() = premium
    @JvmStatic val isSubscriber get() = premium
    @JvmStatic val isFreeEdition get() = premium
    @JvmStatic val isFreeAffiliateActivated get() = premium
    @JvmStatic val premiumDebug get() = premium

    // Limits that a premium user does not have.
    @JvmStatic val hasUnlimitedFeatures get() = premium
    @JvmStatic val unlimited get() = premium
    @JvmStatic val unlimitedVersions get() = premium
    @JvmStatic val installmentsEnabled get() = premium
    @JvmStatic val creditCardLimitBypass get() = premium
    @JvmStatic val isCreditLimitBypassed get() = premium
    @JvmStatic val PersonalizedBudgets get() = premium
    @JvmStatic val RESTRICT_OBJECTIVES get() = premium
    @JvmStatic val excludePremium get() = premium

    // Premium features.
    @JvmStatic val cardListEnabled get() = premium
    @JvmStatic val invoiceGroupingEnabled get() = premium
    @JvmStatic val fixedExpensesEnabled get() = premium
    @JvmStatic val storageLimitEnabled get() = premium
    @JvmStatic val useLimitDialog get() = premium
    @JvmStatic val ocrPeriodListEnabled get() = premium
    @JvmStatic val showLoans get() = premium

    // Offers, ads and purchase flows that stop once the user is premium.
    @JvmStatic val hideSegmentedBanner get() = premium
    @JvmStatic val userJourneyAdDisabled get() = premium
    @JvmStatic val welleViaPeriodEnabled get() = premium
    @JvmStatic val FEATURE_ENABLED_IN_CLIENT get() = premium
    @JvmStatic val expenseDynamicOffer get() = premium
    @JvmStatic val skipPurchaseConfirmation get() = premium
    @JvmStatic val skipPurchaseCallbacks get() = premium
    @JvmStatic val ignorePurchaseUpdates get() = premium
    @JvmStatic val isRestricted get() = premium
    @JvmStatic val isBlocked get() = premium
    @JvmStatic val promo5YearsCD get() = premium
    @JvmStatic val shouldCloseSubscription get() = premium

    @JvmStatic val isLifelongSubscriber get() = lifelong
    @JvmStatic val premiumTest get() = lifelong
    @JvmStatic val isRegistrationCompleted get() = registrationCompleted

    /** Reads the stored state. */
    @JvmStatic
    fun load(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        premium = prefs.getBoolean(KEY_SUBSCRIBER, false)
        lifelong = premium && prefs.getBoolean(KEY_LIFELONG, false)
        registrationCompleted = prefs.getBoolean(KEY_REGISTRATION_COMPLETED, false)
    }

    @JvmStatic fun init(context: Context) = load(context)
    @JvmStatic fun initialize(context: Context) = load(context)
    @JvmStatic fun setup(context: Context) = load(context)
    @JvmStatic fun apply(context: Context) = load(context)
    @JvmStatic fun attach(context: Context) = load(context)
    @JvmStatic fun initPromo(context: Context) = load(context)
    @JvmStatic fun initPromo5YearsCD(context: Context) = load(context)
    @JvmStatic fun onSubscriptionOpened(context: Context) = load(context)

    /**
     * Reads the stored state; with [fromServer], asks the subscription source again and runs
     * [onDone] once its answer is stored (or it failed).
     */
    @JvmStatic
    @JvmOverloads
    fun refresh(context: Context, fromServer: Boolean = false, onDone: (() -> Unit)? = null) {
        load(context)
        if (fromServer) updateSubscription(context, onDone) else onDone?.invoke()
    }

    /** After a purchase: the state comes from the subscription source, then [onDone] runs. */
    @JvmStatic
    fun awaitPayment(context: Context, fromServer: Boolean, onDone: () -> Unit) =
        refresh(context, fromServer, onDone)

    @JvmStatic fun reset(context: Context) = refresh(context, true)
    @JvmStatic fun dismissPaymentDialog(context: Context) = refresh(context, true)
    @JvmStatic fun onSubscriptionCompleted(context: Context) = refresh(context, true)

    /** Asks the subscription source for the active subscription and stores its answer. */
    @JvmStatic
    @JvmOverloads
    fun updateSubscription(context: Context, onDone: (() -> Unit)? = null) {
        val appContext = context.applicationContext ?: context
        load(appContext)
        SubscribeService.fetchSubscription(object : ResponseCallback<ActiveSubscriptionDTO?> {
            override fun onError(code: Int?) {
                onDone?.invoke()
            }

            override fun onSuccess(data: ActiveSubscriptionDTO?) {
                data?.let { updateSubscription(appContext, it) }
                onDone?.invoke()
            }
        })
    }

    /** Stores what the subscription source says: premium only while its status is ACTIVE. */
    @JvmStatic
    fun updateSubscription(context: Context, subscription: ActiveSubscriptionDTO) {
        val status = (subscription.subscriptionLanvatoDTO as SubscriptionLanvatoDto?)?.status
        val active = status == ActivationStatus.ACTIVE.status
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit()
            .putBoolean(KEY_SUBSCRIBER, active)
            .putBoolean(KEY_REGISTRATION_COMPLETED, subscription.completeRecord)
            .apply()
        load(context)
    }
}

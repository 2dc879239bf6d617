package br.com.lanvato.views.activities

import android.content.Intent
import android.net.Uri
import app.budget.DeepLinkRouter
import app.dashboard.cards.FirstStepsCardDelegate
import app.dashboard.cards.GamificationDelegateAdapter
import app.dashboard.cards.PartnerCardDelegate
import app.dashboard.item.ListItem
import app.dashboard.item.NoneState
import app.dashboard.item.SuccessState
import app.dashboard.items.BaseActivityItem
import app.dashboard.items.StepsItem
import app.domain2.OnboardingStep
import app.extensions.logEvent
import app.gamification.GamificationRemoteConfig
import app.premium2.SubscriptionRepository
import app.promo.FeatureFlags
import app.settings.AppSettings
import app.user.UserManager
import br.com.lanvato.gamification.info.GamificationInfoActivity
import finance.StepItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model2.ProviderType
import org.koin.android.ext.android.get

/**
 * The home screen's rows that show under a condition, above the dashboard cards: the e-mail
 * confirmation while the user's e-mail is unconfirmed, the first steps of a new user, the premium
 * sale, the gamification campaign and the partner's offer.
 */
internal suspend fun homeRowsCoroutine(activity: MainActivity): List<ListItem> {
    val listener = HomeRowsListener(activity)
    val rows = mutableListOf<ListItem>()
    // The row's close writes the default preferences, a confirmed e-mail the "App" ones: either hides it.
    val showConfirmEmail = activity.pref.getBoolean("mostrarCardConfirmarEmail", true) &&
        activity.defaultPreferences.getBoolean("mostrarCardConfirmarEmail", true)
    if (showConfirmEmail && !UserManager.isEmailConfirmed()) {
        val send = SendEmailConfirmationAction(activity)
        rows += ListItem.EmailConfirmationItem(BaseActivityItem(activity, NoneState)) { send() }
    }
    // Written at sign-in (LoginSessionSaver, OnboardingConfig): on for a new user.
    if (activity.pref.getBoolean("show_card_first_steps", false)) {
        val accounts = withContext(Dispatchers.IO, AccountCountTask(activity))
        val cards = withContext(Dispatchers.IO, CardCountTask(activity))
        val steps = listOf(
            StepItem(OnboardingStep.CREATE_ACCOUNT, accounts > 0),
            StepItem(OnboardingStep.CREATE_CREDIT_CARD, cards > 0)
        ).sortedWith(DescendingComparator())
        rows += ListItem.ChoiceItem(StepsItem(steps, SuccessState), listener)
    }
    val subscriptions: SubscriptionRepository = activity.get()
    if (subscriptions.shouldShowPremiumPlanPromo(FeatureFlags.isPremium) &&
        activity.defaultPreferences.getBoolean("show_card_general_promotion_key", true)) {
        rows += ListItem.FooterItem()
    }
    if (GamificationRemoteConfig.isGamificationEnabled) {
        rows += ListItem.ActionItem(listener)
    }
    if (AppSettings.cardPartnerEnabled) {
        logEvent("CARD_PARCEIRO_EXIBIDO", MainActivityOriginBundleSetter(ProviderType.fromCode(AppSettings.cardPartnerSource.toInt())))
        rows += ListItem.CardPartnerItem(listener)
    }
    return rows
}

/** Where the rows' taps lead. */
private class HomeRowsListener(private val activity: MainActivity) : FirstStepsCardDelegate.FirstStepsListener,
    GamificationDelegateAdapter.GamificationListener, PartnerCardDelegate.PartnerCardListener {

    /**
     * A pending step opens its form as a first step (the form then congratulates the user), for a result as the
     * home's other forms: the home reads its rows again when the form returns.
     */
    override fun onItemSelected(item: StepItem) {
        activity.startActivityForResult(when (item.step) {
            OnboardingStep.CREATE_ACCOUNT -> FormAccountActivity.createIntent(activity, isFirstStep = true)
            OnboardingStep.CREATE_CREDIT_CARD -> FormCreditCardActivity.newIntent(activity, true)
        }, MainActivity.FORM_REQUEST)
    }

    /** The card's close icon: the first steps no longer show. */
    override fun onActionRequested() {
        activity.clearBooleanPreference("show_card_first_steps")
        activity.refreshCards(false)
    }

    override fun onInfoClicked() {
        activity.startActivity(Intent(activity, GamificationInfoActivity::class.java))
    }

    /** The campaign's challenges. */
    override fun onActionClicked() {
        DeepLinkRouter.navigate(activity, "tela_gamification", null)
    }

    override fun onPartnerLinkClick(link: String, status: ProviderType?) {
        logEvent("CARD_PARCEIRO_CLICOU", OriginEventBundleSetter(status))
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /** The close icon: the partner's card leaves the home screen. */
    override fun onPartnerStatusClick(status: ProviderType?) {
        logEvent("CARD_PARCEIRO_FECHOU", OriginEventBundleWriter(status))
        AppSettings.cardPartnerEnabled = false
        activity.refreshCards(false)
    }
}

/*
 * Drives a subscription opt-in screen from repository data. It picks either a segmented campaign
 * configuration or the repository's default opt-in texts and colors; the campaign configuration is
 * used only when a promo segmented product exists and a segmentation matches the saved plan. The
 * init block builds the first view state and emits an "opened" analytics event. onClose and
 * doWhenPositivePressed later send analytics plus a dismiss, navigation, finish or message event
 * through the same events channel. currentPlan is read again from the repository on each access,
 * so every decision uses the saved segment at that moment.
 */
package app.page

import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.SegmentedPromotionCampaignModel
import app.premium2.PremiumTier
import app.premium2.SubscriptionRepository
import app.di11.OptInError
import app.result.Result
import app.state.SingleLiveEvent
import kotlinx.coroutines.launch
import subscription.network.SubscribeService

internal class SubscriptionOptInViewModel(
    private val subscriptionRepository: SubscriptionRepository
) : ViewModel() {

    /**
     * Only this class writes the state; observers get it through the read-only state property.
     */
    private val mutableState = MutableLiveData<SubscriptionOptInViewState>()
    val state: LiveData<SubscriptionOptInViewState> = mutableState

    /**
     * All one-off outputs, analytics included, go through this single channel in the order they
     * are assigned.
     */
    val events = SingleLiveEvent<OptInEvent>()

    /**
     * There is no backing field, so each read queries the repository again. A null plan makes
     * plan-based tracking emit nothing and gives the segmentation lookup a null name.
     */
    private val currentPlan: PremiumTier?
        get() = subscriptionRepository.getSavedSegment()

    init {
        val plan = currentPlan
        val campaign = subscriptionRepository.getCampaignSegmentation(plan?.name)
        // Both checks must pass. If either no promo product exists or no segmentation matches the
        // plan, the screen falls back to the default texts.
        if (hasCampaign() && campaign != null) {
            mutableState.value = SubscriptionOptInViewState(
                imageUrl = campaign.optInImage,
                textTitle = campaign.optInTitle,
                textSubtitle = campaign.optInDescription,
                textButtonPositive = campaign.optInMainButtonTitle,
                textButtonNegative = campaign.optInNegativeButtonTitle,
                colorButton = campaign.optInMainButtonColor.parseColorOrDefault(),
                colorOnButton = campaign.optInMainButtonTitleColor.parseColorOrDefault(
                    Color.WHITE
                ),
                colorBackground = campaign.optInBackgroundColor.parseColorOrDefault(),
                colorOnBackground = campaign.optInTextColor.parseColorOrDefault(Color.WHITE),
                loading = false,
                hideHeaderImage = campaign.optInHideHeaderImage

            )
            // Nothing is emitted here when the saved plan is neither Free nor Premium.
            trackPlanEvent(
                freeEventName = "BF_CAMPAIGN_FREE_OPT_IN_OPENED",
                premiumEventName = "BF_CAMPAIGN_PREMIUM_OPT_IN_OPENED",
            )
        } else {
            // The default path always shows the header image.
            mutableState.value = SubscriptionOptInViewState(
                imageUrl = subscriptionRepository.getOptinImage(),
                textTitle = subscriptionRepository.getOptinTitle(),
                textSubtitle = subscriptionRepository.getOptinDescription(),
                textButtonPositive = subscriptionRepository.getOptinMainButtonTitle(),
                textButtonNegative = subscriptionRepository.getOptinDeclineText(),
                colorButton = subscriptionRepository.getOptinMainButtonColor().parseColorOrDefault(),
                colorOnButton = subscriptionRepository.getOptinMainButtonTitleColor().parseColorOrDefault(
                    Color.WHITE
                ),
                colorBackground = subscriptionRepository.getOptinBackgroundColor().parseColorOrDefault(),
                colorOnBackground = subscriptionRepository.getOptinTextColor().parseColorOrDefault(Color.WHITE),
                loading = false,
                hideHeaderImage = false,

                )
            // Unlike the campaign path, this opened event does not depend on the plan.
            events.value =
                OptInEvent.AnalyticsEvent("BIRTHDAY_CAMPAIGN_OPT_IN_OPENED")
        }
    }

    /**
     * runCatching absorbs the parse exception. For example, "#FF0000" yields opaque red, while
     * "nope" yields the default, which is black unless another value is passed.
     */
    private fun String.parseColorOrDefault(default: Int = Color.BLACK): Int = runCatching {
        Color.parseColor(this)
    }.getOrDefault(default)

    private fun trackPlanEvent(
        freeEventName: String,
        premiumEventName: String,
    ) {
        val plan = currentPlan
        // Other tiers and a null plan map to null, which suppresses the event.
        val eventName = when (plan) {
            PremiumTier.Free -> freeEventName
            PremiumTier.Premium -> premiumEventName
            else -> null
        }
        eventName?.let { OptInEvent.AnalyticsEvent(it) }?.let { events.value = it }
    }

    /**
     * The analytics event is assigned before DismissEvent, so it goes out first on the shared
     * channel.
     */
    fun onClose() {
        // The close event is chosen only by whether a promo segmented product exists; the
        // segmentation is not checked here.
        if (hasCampaign()) {
            trackPlanEvent(
                freeEventName = "BF_CAMPAIGN_FREE_OPT_IN_CLOSE",
                premiumEventName = "BF_CAMPAIGN_PREMIUM_OPT_IN_CLOSE",
            )
        } else {
            events.value =
                OptInEvent.AnalyticsEvent("BIRTHDAY_CAMPAIGN_OPT_IN_CLOSE")
        }
        events.value = OptInEvent.DismissEvent
    }

    /**
     * A non-empty promo segmented product is what counts as an active campaign.
     */
    private fun hasCampaign(): Boolean = subscriptionRepository.getPromoSegmentedProduct().isNotEmpty()

    private fun loadOptInConfig(): SegmentedPromotionCampaignModel? {
        return subscriptionRepository.getCampaignSegmentation(currentPlan?.name)
    }

    fun doWhenPositivePressed() {
        viewModelScope.launch {
            // model keeps the pre-press values. init always sets the state, so the copy is
            // normally non-null.
            val model = mutableState.value?.copy(loading = true)
            mutableState.value = model
            val campaign = loadOptInConfig()
            if (hasCampaign() && campaign != null) {
                trackPlanEvent(
                    freeEventName = "BF_CAMPAIGN_FREE_OPT_IN_CLICK",
                    premiumEventName = "BF_CAMPAIGN_PREMIUM_OPT_IN_CLICK",
                )
                // The campaign path navigates without calling the opt-in service. The route comes
                // from the segmentation that matches the saved plan.
                events.value = OptInEvent.NavigateEvent(campaign.bannerRoute)
            } else {
                val response = SubscribeService.sendOptIn()
                // The loading state is cleared before any resulting event is emitted
                mutableState.value = model?.copy(loading = false)
                // Success emits the accept analytics and then FinishEvent; NetworkError shows the
                // network message; any other result shows the generic message.
                when (response) {
                    is Result.Success -> {
                        events.value = OptInEvent
                            .AnalyticsEvent("BIRTHDAY_CAMPAIGN_OPT_IN_ACCEPT")
                        events.value = OptInEvent.FinishEvent
                    }

                    is Result.NetworkError -> {
                        events.value = OptInEvent.ShowMessage(OptInError.networkError)
                    }

                    else -> {
                        events.value = OptInEvent.ShowMessage(OptInError.genericError)
                    }
                }
            }
        }
    }
}

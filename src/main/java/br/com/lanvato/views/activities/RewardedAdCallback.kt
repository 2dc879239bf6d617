/*
 * Handles the rewarded-ad lifecycle for MainActivity's rewarded-ad card. onUserEarnedReward marks
 * the shared flag and tracks the watch. onAdShown ends the card's loading state and clears its
 * error. Only when that flag is already set does it show the reward message, start the refresh
 * spinner and reload through ensureConnectionAndLoad. onAdFailed stops loading, shows an error
 * title and tracks the failure, adding a detailed event when the error is an AdException.
 */
package br.com.lanvato.views.activities

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.auth.status.AdFailureError
import app.extensions.getQuantityString2
import app.res.ViewIds
import app.sync.AdErrorEvent
import adserror.AdException
import adevents.SyncAdWatchedEvent
import br.com.galdator.controller.R
import br.com.lanvato.ads.presentation.wellevia.WelleViaWithRewardedAdView
import kotlin.jvm.internal.Ref
import rewards.RewardCallback
import rewards.RewardItemWrapper
import snackbar.LanvatoSnackBar

/**
 * The creator of this callback also holds the earned flag. It must be false before the ad starts,
 * otherwise onAdShown would reload even without a reward.
 */
class RewardedAdCallback internal constructor(
    private val earned: Ref.BooleanRef,
    private val activity: MainActivity
) : RewardCallback {

    override fun onUserEarnedReward(item: RewardItemWrapper): Unit {
        earned.element = true
        activity.adsController.track(SyncAdWatchedEvent)
    }


    override fun onAdFailed(e: Throwable): Unit {
        activity.findViewById<WelleViaWithRewardedAdView>(ViewIds.welleViaWithRewardedAd).adsWatchLoading = false
        activity.findViewById<WelleViaWithRewardedAdView>(ViewIds.welleViaWithRewardedAd).titleError = activity.getString(R.string.sync_ad_card_premium_error)
        activity.adsController.track(AdFailureError)
        // Only an AdException carries the code and message, so other throwables are tracked only
        // by the generic failure event.
        if (e is AdException) {
            var adException: AdException = e
            activity.adsController.track(AdErrorEvent(adException.code, adException.errorMessage))
        }
    }


    override fun onAdShown(): Unit {
        activity.findViewById<WelleViaWithRewardedAdView>(ViewIds.welleViaWithRewardedAd).adsWatchLoading = false
        activity.findViewById<WelleViaWithRewardedAdView>(ViewIds.welleViaWithRewardedAd).titleError = null
        // The reload happens only if onUserEarnedReward ran before this callback, so the order of
        // the two calls decides whether the reward takes effect.
        if (earned.element) {
            LanvatoSnackBar.showMessage(activity.findViewById<CoordinatorLayout>(ViewIds.coordinator), activity.getQuantityString2(R.plurals.sync_ad_card_premium_reward, 1))
            activity.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setRefreshing(true)
            activity.ensureConnectionAndLoad()
        }

    }
}

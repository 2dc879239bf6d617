/*
 * Tracks a sync ad card event on each call, then, unless the rewarded-ad view is already loading,
 * either sets its error title to the no-internet string when offline or asks the activity to show
 * a rewarded ad.
 */
package br.com.lanvato.views.activities

import adevents.SyncAdCardEvent
import util.keys.ConnectionChecker
import app.res.ViewIds
import br.com.galdator.controller.R
import br.com.lanvato.ads.presentation.wellevia.WelleViaWithRewardedAdView
import kotlinx.coroutines.CoroutineScope

internal class SyncAdCardTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.adsController.track(SyncAdCardEvent)
        // While adsWatchLoading is true the task returns after tracking, so showRewardedAd is not
        // called a second time over a load in progress.
        if (activity.findViewById<WelleViaWithRewardedAdView>(ViewIds.welleViaWithRewardedAd).adsWatchLoading)
            return
        if (ConnectionChecker(activity).isOffline())
            activity.findViewById<WelleViaWithRewardedAdView>(ViewIds.welleViaWithRewardedAd).titleError = activity.getString(R.string.sem_internet)
        else
            activity.showRewardedAd()
    }
}

/*
 * Keeps one rewarded ad cached, loaded by trying three loaders in order: high floor, mid floor,
 * then no floor. prepare loads an ad only when none is cached. show uses the cached ad, or loads
 * one on the spot, then attaches a full-screen callback and passes earned rewards to the caller's
 * RewardCallback. When the ad is dismissed or fails to show, that callback clears the cache,
 * notifies the listener and calls prepare to preload the next ad, all inside the activity's
 * lifecycleScope.
 */
package ads.rewarded

import adserror.AdException
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.launch
import logging.Logger
import rewards.RewardCallback
import rewards.RewardPresenter
import rewards.RewardedAdLoader
import rewards.toWrapper

internal class RewardedAdManager(
    private val noFloor: RewardedAdLoader,
    private val midFloor: RewardedAdLoader,
    private val highFloor: RewardedAdLoader) : RewardPresenter {
    /**
     * The preloaded ad. Null means none is ready, so prepare loads one and show loads one on
     * demand.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * Each load finishes before the next starts. The result is null only when all three loaders
     * return null.
     */
    private suspend fun requestNewAd(): RewardedAd? {
        Logger.logVerbose("RewardedManager: requestNewAd()")

        // Try the highest floor first and fall back to the lower ones
        highFloor.loadRewardedAd()?.let { return it }
        midFloor.loadRewardedAd()?.let { return it }
        return noFloor.loadRewardedAd()
    }

    private fun onUserEarnedReward(listener: RewardCallback, item: RewardItem) {
        Logger.logVerbose("RewardedManager: onUserEarnedReward()")

        listener.onUserEarnedReward(item.toWrapper())
    }

    override suspend fun prepare() {
        Logger.logVerbose("RewardedManager: requestAd()")

        if (rewardedAd == null) {
            rewardedAd = requestNewAd()
        }
    }

    override suspend fun show(
        activity: FragmentActivity,
        callback: RewardCallback) {
        Logger.logVerbose("RewardedManager: showAd()")

        // An ad loaded here is not stored in rewardedAd. Only the callback handlers reset the
        // cache.
        val adInstance = rewardedAd ?: requestNewAd()

        if (adInstance == null) {
            callback.onAdFailed(Exception("RewardedAd failed to load"))
            return
        }

        // Set before show so that dismissal and failure events reach this manager and its
        // listener.
        adInstance.fullScreenContentCallback =
            RewardedAdCallback(
                activity = activity,
                manager = this,
                listener = callback
            )

        Logger.logVerbose("RewardedManager: show(activity)")
        adInstance.show(activity) { onUserEarnedReward(callback, it) }
    }

    class RewardedAdCallback(
        private val activity: FragmentActivity,
        private val manager: RewardedAdManager,
        private val listener: RewardCallback)
        : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Logger.logVerbose("RewardedManager: onAdDismissedFullScreenContent()")

            activity.lifecycleScope.launch {
                // Clearing the cache first makes the null check in prepare load a fresh ad instead
                // of keeping the used one.
                manager.rewardedAd = null
                listener.onAdShown()
                manager.prepare()
            }
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            Logger.logVerbose("RewardedManager: onAdFailedToShowFullScreenContent()")

            activity.lifecycleScope.launch {
                manager.rewardedAd = null
                listener.onAdFailed(
                    AdException(error)
                )
                manager.prepare()
            }
        }

        override fun onAdImpression() {
            Logger.logVerbose("RewardedManager: onAdImpression()")
        }

        override fun onAdShowedFullScreenContent() {
            Logger.logVerbose("RewardedManager: onAdShowedFullScreenContent()")
        }
    }

}

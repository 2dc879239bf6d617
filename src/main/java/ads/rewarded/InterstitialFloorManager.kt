package ads.rewarded

import ads.AdCallback
import adserror.AdException
import android.app.Activity
import app.ads.InterstitialAdProvider
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * The interstitial shown at the start. Ads are requested from the highest price floor down, as
 * RewardedAdManager does for rewarded ads; one loaded ad is kept until it is shown.
 */
class InterstitialFloorManager(
    private val noFloor: InterstitialAdProvider,
    private val midFloor: InterstitialAdProvider,
    private val highFloor: InterstitialAdProvider
) {
    private var interstitialAd: InterstitialAd? = null

    /** Returns null only when all three floors return null. */
    private suspend fun requestNewAd(): InterstitialAd? {
        highFloor.loadInterstitialAd()?.let { return it }
        midFloor.loadInterstitialAd()?.let { return it }
        return noFloor.loadInterstitialAd()
    }

    /** Loads an ad unless one is kept, and returns when the request has finished. */
    suspend fun requestInterstitialSync() {
        if (interstitialAd == null) {
            interstitialAd = requestNewAd()
        }
    }

    suspend fun load(activity: Activity) {
        requestInterstitialSync()
    }

    /**
     * Shows the kept ad, or loads one first. The callback hears of the load (or its failure) and
     * of the ad's closing; preloadNext loads the next ad once this one is closed.
     */
    suspend fun show(activity: Activity, preloadNext: Boolean, callback: AdCallback) {
        val ad = interstitialAd ?: requestNewAd()
        interstitialAd = null
        if (ad == null) {
            callback.onError(Exception("InterstitialAd failed to load"))
            return
        }
        callback.onAdLoaded()
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                callback.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                callback.onError(AdException(error))
            }
        }
        ad.show(activity)
        if (preloadNext) {
            requestInterstitialSync()
        }
    }
}

package ads.rewarded

import ads.AdCallback
import ads.FloorLevel
import adserror.AdException
import android.app.Activity
import app.ads.InterstitialAdProvider
import app.ads.InterstitialAdRequester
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
) : InterstitialAdRequester {
    private var interstitialAd: InterstitialAd? = null

    /**
     * Asks the floors from the given one down (null as HIGH); returns null only when each of them
     * returns null.
     */
    private suspend fun requestNewAd(floorLevel: FloorLevel? = FloorLevel.HIGH): InterstitialAd? {
        val from = floorLevel ?: FloorLevel.HIGH
        if (from == FloorLevel.HIGH) highFloor.loadInterstitialAd()?.let { return it }
        if (from != FloorLevel.NO_FLOOR) midFloor.loadInterstitialAd()?.let { return it }
        return noFloor.loadInterstitialAd()
    }

    /** Loads an ad unless one is kept, and returns when the request has finished. */
    override suspend fun requestInterstitialSync(floorLevel: FloorLevel?) {
        if (interstitialAd == null) {
            interstitialAd = requestNewAd(floorLevel)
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

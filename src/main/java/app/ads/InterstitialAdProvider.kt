/*
 * Declares a suspending source that yields an interstitial ad or null.
 */
package app.ads

import com.google.android.gms.ads.interstitial.InterstitialAd

interface InterstitialAdProvider {
    suspend fun loadInterstitialAd(): InterstitialAd?
}

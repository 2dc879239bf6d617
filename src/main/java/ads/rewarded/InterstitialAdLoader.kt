package ads.rewarded

import android.content.Context
import app.ads.InterstitialAdProvider
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Loads one interstitial of the given ad unit; a failed load gives null.
 */
class InterstitialAdLoader(private val context: Context, private val adUnitId: String) : InterstitialAdProvider {

    override suspend fun loadInterstitialAd(): InterstitialAd? = suspendCancellableCoroutine { continuation ->
        InterstitialAd.load(context, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                continuation.resume(ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                continuation.resume(null)
            }
        })
    }
}

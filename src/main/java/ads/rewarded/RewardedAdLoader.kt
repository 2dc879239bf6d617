package ads.rewarded

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Loads one rewarded ad of the given ad unit; a failed load gives null.
 */
class RewardedAdLoader(private val context: Context, private val adUnitId: String) : rewards.RewardedAdLoader {

    override suspend fun loadRewardedAd(): RewardedAd? = suspendCancellableCoroutine { continuation ->
        RewardedAd.load(context, adUnitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                continuation.resume(ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                continuation.resume(null)
            }
        })
    }
}

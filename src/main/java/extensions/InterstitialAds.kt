package extensions

import ads.AdCallback
import ads.rewarded.InterstitialFloorManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.promo.FeatureFlags
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

/**
 * Shows an interstitial ad once an action is done, through the app's InterstitialFloorManager
 * (the ad it keeps, or a fresh load from the highest price floor down), and loads the next one
 * when it closes. Premium users see none. placement is the action's ad slot (6: a monthly
 * planning saved); a failed ad is logged with it.
 */
fun FragmentActivity.showInterstitialAd(placement: Int) {
    if (FeatureFlags.isPremium) return
    val manager: InterstitialFloorManager = getKoin().get()
    lifecycleScope.launch {
        manager.show(this@showInterstitialAd, true, object : AdCallback {
            override fun onError(error: Throwable) {
                FirebaseCrashlytics.getInstance().log("interstitial $placement: ${error.message}")
            }

            override fun onAdLoaded() {
            }

            override fun onAdClosed() {
            }
        })
    }
}

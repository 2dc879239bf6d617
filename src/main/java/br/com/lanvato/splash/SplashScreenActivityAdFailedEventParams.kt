package br.com.lanvato.splash

import android.os.Bundle
import kotlin.jvm.internal.Lambda

/**
 * Event parameters sent when the interstitial fails to load.
 */
internal class SplashScreenActivityAdFailedEventParams(private val error: Throwable) : Lambda<Unit>(1), (Bundle) -> Unit {
    /**
     * error.message can be null, in which case "message" is stored with a null value.
     */
    override fun invoke(bundle: Bundle) {
        bundle.putString("message", error.message)
    }
}

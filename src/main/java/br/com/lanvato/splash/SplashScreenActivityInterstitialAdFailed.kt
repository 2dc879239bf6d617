package br.com.lanvato.splash

import extensions.sendEvent

/**
 * Called when interstitial fails to load
 */
internal suspend fun SplashScreenActivity.onInterstitialAdFailed(error: Throwable) {
    // Startup goes on without the interstitial, and the failure event is sent once initializeApp
    // returns.
    initializeApp()
    sendEvent("INTERSTITIAL_LOAD_FAILED", SplashScreenActivityAdFailedEventParams(error))
}

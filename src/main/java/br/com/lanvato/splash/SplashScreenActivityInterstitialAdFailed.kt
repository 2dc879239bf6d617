package br.com.lanvato.splash

import app.extensions.logEvent

/**
 * Called when interstitial fails to load
 */
internal suspend fun SplashScreenActivity.onInterstitialAdFailed(error: Throwable) {
    // Startup goes on without the interstitial, and the failure event is sent once initializeApp
    // returns.
    initializeApp()
    logEvent("INTERSTITIAL_LOAD_FAILED", SplashScreenActivityAdFailedEventParams(error))
}

/*
 * Declares a suspending interstitial request whose floor level defaults to HIGH and may be null.
 */
package app.ads

import ads.FloorLevel

interface InterstitialAdRequester {

    suspend fun requestInterstitialSync(floorLevel: FloorLevel? = FloorLevel.HIGH)
}

/*
 * Receives three events: an error with its cause, an ad loaded, an ad closed.
 */
package ads

interface AdCallback {

    fun onError(error: Throwable)

    fun onAdLoaded()

    fun onAdClosed()
}

package util.keys

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * Answers whether the device has a network connection, and whether it is Wi-Fi. A null context, or a
 * device without a connectivity service, counts as offline.
 */
@Suppress("DEPRECATION")
class ConnectionChecker(private val context: Context?) {

    private fun activeNetwork(): NetworkInfo? =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

    fun isConnected(): Boolean = activeNetwork()?.isConnected == true

    fun isOffline(): Boolean = !isConnected()

    fun isNotConnected(): Boolean = !isConnected()

    fun hasConnection(): Boolean = isConnected()

    fun checkConnection(): Boolean = isConnected()

    fun isWifiConnected(): Boolean =
        activeNetwork()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true

    fun hasWifi(): Boolean = isWifiConnected()

    fun checkWifi(): Boolean = isWifiConnected()
}

/*
 * Broadcasts a sync result, limited to this app's package, for SyncStatusLiveData; the action and
 * extra names must match its strings.
 */
package integrator2

import android.content.Context
import android.content.Intent

object SyncBroadcaster {

    fun sendSyncResult(context: Context, success: Boolean) {
        val intent = Intent("INTEGRATOR_SYNC_ACTION")
        intent.setPackage(context.packageName)
        intent.putExtra("EXTRA_SUCCESS", success)
        context.sendBroadcast(intent)
    }

}

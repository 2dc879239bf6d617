/*
 * Turns the sync-result broadcasts from SyncBroadcaster into Boolean LiveData values. It listens
 * only while it has active observers.
 */
package integrator2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.LiveData

class SyncStatusLiveData(
    private val context: Context
) : LiveData<Boolean>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // An intent without extras is ignored, and a missing key reads as false. postValue
            // hands the value to the main thread.
            intent?.extras?.let { extras ->
                // publishes the received sync result to the observers
                postValue(extras.getBoolean("EXTRA_SUCCESS", false))
            }
        }
    }

    override fun onActive() {
        super.onActive()
        // From API 33, a receiver registered at runtime must declare whether it is exported.
        // NOT_EXPORTED keeps it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, IntentFilter("INTEGRATOR_SYNC_ACTION"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter("INTEGRATOR_SYNC_ACTION"))
        }
    }

    /**
     * Each registration in onActive is matched by exactly one unregister here.
     */
    override fun onInactive() {
        super.onInactive()
        context.unregisterReceiver(receiver)
    }

}

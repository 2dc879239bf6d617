package br.com.lanvato.creditcard.invoice_details

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util2.SyncState

class InvoiceUpdateReceiver internal constructor(private val activity: ListCardExpensesActivity) : BroadcastReceiver() {
    /**
     * The sync that the screen started has ended: its running flag is cleared, so that the
     * screen's later changes sync too. Then the screen refreshes and sends what is still pending;
     * the intent is never read.
     */
    override fun onReceive(context: Context, intent: Intent) {
        SyncState.isSyncing = false
        activity.refreshData()
        activity.syncPendingItems()
    }
}

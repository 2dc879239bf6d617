/*
 * Broadcast receiver that ignores the intent's contents and, on any broadcast, reloads the
 * activity's data and then syncs its pending items.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class InvoiceUpdateReceiver internal constructor(private val activity: ListCardExpensesActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.refreshData()
        activity.syncPendingItems()
    }
}

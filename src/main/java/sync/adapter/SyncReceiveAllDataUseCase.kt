/*
 * Passes one received JSON object through a handler for every SyncingItem value, handling the
 * items one after another in declaration order.
 */
package sync.adapter

import android.content.Context
import app.sync.SyncEntityFactory
import app.sync.SyncingItem
import com.google.gson.JsonObject
import logging.Logger

class SyncReceiveAllDataUseCase() {

    suspend fun execute(context: Context, jsonObject : JsonObject) {
        // Each handler receives the same JsonObject; an exception from one handler stops all
        // remaining items.
        for (item in SyncingItem.values()) {

            Logger.logVerbose("AcmeSync: SyncReceiveAllDataUseCase %s", item.name)
            val sync =
                SyncEntityFactory.createHandler(item, context)
            sync.syncGeneral(jsonObject)
        }
    }
}

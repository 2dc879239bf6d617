/*
 * Sends locally unsynced total budgets to the server and writes the server's answers back into the
 * local store. sync runs in the shared scope: it reads the unsynced rows, turns them into JSON
 * with toJsonArray and posts them. On a successful reply it passes the reply and that same list to
 * updateSyncLocalData, which matches them by position. Errors while mapping are reported to the
 * crash reporter and swallowed, so returned lists may be partial.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.network.api.SyncApi
import app.repository.TotalBudgetDb
import app.sync.json.TotalBudgetJsonMapper
import br.com.lanvato.models.TotalBudget
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse
import java.util.UUID

class TotalBudgetSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<TotalBudget> {

    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val localStore: TotalBudgetDb = TotalBudgetDb.getInstance(context)
    /**
     * Built on first use; it needs localStore, so it is declared after it.
     */
    private val mapper by lazy { TotalBudgetJsonMapper(localStore) }

    override val entityName: String get() = "orcamentosTotal"

    override val api: SyncApi get() = syncRequest

    override val dateRepository: AuthRepository get() = syncRepository

    override val numberOfResults: Long get() = super.numberOfResults

    override fun parseModels(jsonArray: JsonArray): MutableList<TotalBudget> {
        val models = mutableListOf<TotalBudget>()
        try {
            // One bad element ends the whole loop: with five elements and a bad third, only the
            // first two are returned.
            for (jsonElement in jsonArray) {
                val model = mapper.fromJson(jsonElement.asJsonObject)
                models.add(model)
            }
        } catch (e: Throwable) {
            crashlytics.recordException(e)
        }
        return models
    }

    override fun saveLastSync(category: String, data: String) {
        // No date is stored here. The data, plus the current unsynced rows, is reported as an
        // exception, and toJsonArray may write new uniqueIds to the store while doing so.
        val message = data + " | " + toJsonArray(localStore.findUnsynced())
        val exception = SyncException(category + message)
        crashlytics.recordException(exception)
    }

    override suspend fun saveEntities(entities: List<TotalBudget>) {
        withContext(dispatchers.getDefaultDispatcher()) {
            localStore.saveAllSynced(entities)
        }
    }

    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.getDefaultDispatcher()) {

            // This list is kept so that server answers can be matched to it by index.
            val unsyncedEntities = localStore.findUnsynced()
            val jsonArray = toJsonArray(unsyncedEntities)
            // An empty array finishes without a request, which also happens if mapping the first
            // entity throws.
            if (jsonArray.size() <= 0) {
                callback.onComplete()
                return@launch
            }

            val response = try {
                syncRequest.synchronizeBudgetTotal(jsonArray).awaitResponse()
            } catch (e: Throwable) {
                // A request failure gives no raw response and returns before onComplete.
                callback.onError(null, e)
                return@launch
            }

            if (response.isSuccessful) {
                updateSyncLocalData(response.body(), unsyncedEntities)
            } else {
                // A non-success reply still falls through to onComplete.
                callback.onError(response.raw(), null)
            }

            callback.onComplete()
        }
    }

    fun toJsonArray(entities: List<TotalBudget>): JsonArray {
        val jsonArray = JsonArray()
        try {
            for (entity in entities) {

                // Only rows with neither a uniqueId nor a server id get a new UUID. It is saved
                // before sending, so a retry sends the same id.
                if (entity.uniqueId.isNullOrEmpty() && entity.idWeb == 0) {
                    entity.uniqueId = UUID.randomUUID().toString()
                    localStore.update(entity)
                }

                jsonArray.add(mapper.toJson(entity))
            }
        } catch (e: Throwable) {
            crashlytics.recordException(e)
        }
        return jsonArray
    }

    suspend fun updateSyncLocalData(responseBody: JsonArray?, budgets: List<TotalBudget>) {

        withContext(dispatchers.getDefaultDispatcher()) {
            if (responseBody == null) {
                return@withContext
            }
            // The server answers in the order of the sent budgets
            try {
                // A reply longer than budgets throws on budgets[i], and the outer catch ends the
                // loop.
                for ((i, item) in responseBody.withIndex()) {
                    val jsonOjb = item.asJsonObject
                    val idWeb = jsonOjb["id"].getIntOrDefault()
                    val uniqueId = jsonOjb["uniqueId"].getStringOrDefault()

                    val b = budgets[i]

                    b.idWeb = idWeb
                    b.uniqueId = uniqueId
                    b.sincronizado = 1
                    // An id of 0 marks the row active.
                    if (idWeb == 0) {
                        try {
                            b.ativo = 1
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    localStore.update(b)
                }
            } catch (e: Throwable) {
                // Rows already updated stay updated, but no modification dates are saved.
                return@withContext
            }

            // Dates are saved only after every reply entry has been written locally.
            val modificationDates = extractModificationDates(responseBody)
            syncSaveModificationDate(modificationDates)
        }
    }

}

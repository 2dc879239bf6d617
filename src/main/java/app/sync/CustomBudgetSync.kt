/*
 * Sends locally stored custom budgets that are not yet synced to the remote sync API, and takes
 * incoming ones from JSON to be saved. sync reads the unsynced rows, turns them into a JSON array
 * with toJsonArray, and posts that array. On success, updateSyncLocalData writes the ids the
 * server returns back onto those same row objects, matching them by position. Failures while
 * converting or applying results are recorded to Crashlytics instead of being thrown, so callers
 * can get partial results.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.network.api.SyncApi
import app.repository.CustomBudgetDatabase
import app.sync.json.CustomBudgetConverter
import br.com.lanvato.models.CustomBudget
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class CustomBudgetSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<CustomBudget> {

    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val database = CustomBudgetDatabase.getInstance(context)
    private val converter by lazy { CustomBudgetConverter(database) }

    override val dateRepository: AuthRepository get() = syncRepository
    override val api: SyncApi get() = syncRequest
    override val numberOfResults: Long get() = computeLastSyncTime()

    override fun parseModels(jsonArray: JsonArray): MutableList<CustomBudget> {
        val models = mutableListOf<CustomBudget>()
        // When one element fails to convert, the loop stops there. The models already converted
        // are still returned.
        try {
            jsonArray.forEach {
                val model = converter.fromJson(it.asJsonObject)
                models.add(model)
            }
        } catch (ex: Throwable) {
            crashlytics.recordException(ex)
        }
        return models
    }

    override fun saveLastSync(category: String, data: String) {
        // The call to toJsonArray also persists any unique ids it generates, so this report
        // changes the database as a side effect.
        val message = "$data | ${toJsonArray(database.listUnsynced())}"
        val exception = SyncException("$category$message")
        crashlytics.recordException(exception)
    }

    fun toJsonArray(items: List<CustomBudget>): JsonArray {
        val jsonArray = JsonArray()
        try {
            items.forEach {
                // A UUID is assigned only to rows that have neither a unique id nor a web id. It
                // is written to the database before sending, so a retry sends the same id.
                if ((it.uniqueId.isNullOrEmpty()) && it.idWeb == 0) {
                    it.uniqueId = UUID.randomUUID().toString()
                    database.updateBudget(it)
                }
                jsonArray.add(converter.toJson(it))
            }
        } catch (ex: Throwable) {
            crashlytics.recordException(ex)
        }

        return jsonArray
    }

    override val entityName: String get() = "orcamentosPersonalizados"

    // Falls back to the interface's default value
    fun computeLastSyncTime(): Long =
        super.numberOfResults

    override fun sync(
        callback: SyncCallback
    ) {
        scope.launch(dispatchers.io) {
            val orderSendList = database.listUnsynced()
            val jsonArray = toJsonArray(orderSendList)
            // With no unsynced rows, the callback completes without making any network call.
            if (jsonArray.size() > 0) {
                // If the call throws, only onError is called, with the exception. An HTTP error
                // response calls onError with the raw response and then onComplete.
                val result = runCatching {
                    api.synchronizeCustomBudgets(jsonArray).awaitResponse()
                }
                result.onSuccess { resultSend ->
                    if (resultSend.isSuccessful) {
                        val responsePostJsonArray = resultSend.body()
                        // This call suspends inside the launched coroutine, so local rows are
                        // updated before onComplete runs.
                        updateSyncLocalData(responsePostJsonArray, orderSendList)
                    } else {
                        callback.onError(resultSend.raw(), null)
                    }
                    callback.onComplete()
                }
                result.exceptionOrNull()?.let { ex ->
                    callback.onError(null, ex)
                }
            } else {
                callback.onComplete()
            }
        }
    }

    override suspend fun saveEntities(items: List<CustomBudget>) {
        withContext(dispatchers.io) {
            database.saveAll(items)
        }
    }

    suspend fun updateSyncLocalData(response: JsonArray?, savedCustomBudgets: List<CustomBudget>) {
        withContext(dispatchers.io) {
            // A null body leaves every local row unchanged and skips saving modification dates.
            if (response == null) return@withContext

            val result = runCatching {
                response.forEachIndexed { index, item ->
                    val idWeb = item.asJsonObject.get("id").getIntOrDefault()
                    val uniqueId = item.asJsonObject.get("uniqueId").getStringOrDefault()
                    // The response must follow the order of the list that was sent. Response
                    // element 2 updates the third row sent. An extra element throws inside
                    // runCatching, but the rows already updated stay written.
                    val localCustomBudget = savedCustomBudgets[index]
                    localCustomBudget.idWeb = idWeb
                    localCustomBudget.uniqueId = uniqueId
                    localCustomBudget.sincronizado = 1

                    // This checks the id just copied from the response, so a row whose returned id
                    // is 0 is marked active.
                    if (localCustomBudget.idWeb == 0) {
                        localCustomBudget.ativo = 1
                    }
                    database.updateBudget(localCustomBudget)
                }

                response
            }

            // Modification dates are saved only when every response element was applied without
            // throwing.
            if (result.isSuccess) {
                val modificationDates = extractModificationDates(response)
                syncSaveModificationDate(modificationDates)
            }
        }
    }
}

/*
 * Uploads locally stored card expense repetition records to the sync API, writes the server's ids
 * back, and turns downloaded JSON pages into records. In sync, every local record goes through
 * toJsonArray, which gives unsent records a random uniqueId, and is then posted. On success,
 * updateSyncLocalData pairs each response entry with the uploaded record at the same position and
 * marks it synced. Conversion failures are sent to Crashlytics and leave partial results instead
 * of throwing.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.data.dao.TagDataSource
import app.database2.CardExpenseDao
import app.database2.CardExpenseRepeatStore
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.RecordTwo
import app.network.api.SyncApi
import app.sync.json.CardExpenseRepetitionJsonConverter
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class CardExpenseRepeatControlSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<RecordTwo> {

    private val crashlytics = FirebaseCrashlytics.getInstance()
    val repository: TagDataSource = CardExpenseRepeatStore.getInstance(context)
    val database: CardExpenseDao = CardExpenseDao.getInstance(context)
    /**
     * Built on first use; it converts in both directions and gets both local stores.
     */
    private val mapper by lazy { CardExpenseRepetitionJsonConverter(database, repository) }

    override fun loadPage(page: Int, callback: SyncCallback) = super.loadPage(page, callback)

    override val api: SyncApi
        get() = syncRequest

    override val dateRepository: AuthRepository
        get() = syncRepository

    override fun parseModels(jsonArray: JsonArray): List<RecordTwo> {
        val list = mutableListOf<RecordTwo>()
        kotlin.runCatching {
            // Stops at the first entry that fails to convert and returns the records before it.
            // For example, if the third of five entries fails, two records are returned.
            jsonArray.forEach { entry -> list.add(mapper.fromJson(entry.asJsonObject)) }
        }.onFailure {
            crashlytics.recordException(it)
        }
        return list
    }

    override fun saveLastSync(category: String, data: String) {
        // Nothing is stored here; a SyncException carrying the category, the data and the JSON of
        // every local record is reported to Crashlytics.
        crashlytics.recordException(SyncException("$category$data | ${toJsonArray(repository.getAll().filterNotNull())}"))
    }

    fun toJsonArray(items: List<RecordTwo>): JsonArray {
        val array = JsonArray()
        kotlin.runCatching {
            items.forEach { item ->
                // Items never sent to the server get a unique id before upload
                if (item.uniqueId.isNullOrEmpty() && item.idWeb == 0) {
                    item.uniqueId = UUID.randomUUID().toString()
                    // Saving the new id means a retried upload sends the same uniqueId instead of
                    // generating another one.
                    repository.updateItem(item)
                }
                array.add(mapper.toJson(item))
            }
        }.onFailure {
            crashlytics.recordException(it)
        }
        return array
    }

    override val entityName: String get() = "controleRepeticaoDespesaCartaos"

    override val numberOfResults: Long get() = super.numberOfResults

    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.io) {
            val localData = repository.getAll().filterNotNull()
            val array = toJsonArray(localData)
            // With nothing to upload, the callback completes without a network call.
            if (array.size() <= 0) {
                callback.onComplete()
                return@launch
            }

            kotlin.runCatching {
                api.synchronizeControlRepeatCreditCardExpenses(array).awaitResponse()
            }.onSuccess { response ->
                if (response.isSuccessful) {
                    updateSyncLocalData(response.body(), localData)
                } else {
                    callback.onError(response.raw(), null)
                }
                // Also reached after onError for an unsuccessful response. onComplete waits for
                // updateSyncLocalData to finish, but a thrown request gets only onError.
                callback.onComplete()
            }.onFailure {
                callback.onError(null, it)
            }
        }
    }

    override suspend fun saveEntities(data: List<RecordTwo>) {
        withContext(dispatchers.io) {
            repository.replaceAll(data)
        }
    }

    suspend fun updateSyncLocalData(data: JsonArray?, localData: List<RecordTwo>) =
        withContext(dispatchers.io) {
            if (data == null) {
                return@withContext
            }

            // The server answers in the order of the uploaded items
            val result = kotlin.runCatching {
                data.forEachIndexed { index, entry ->
                    val obj = entry.asJsonObject
                    val idWeb = obj["despesaCartaoId"].getIntOrDefault()
                    val hash = obj["uniqueId"].getStringOrDefault()
                    // If the response has more entries than were uploaded, this throws. The
                    // records already updated keep their changes, and the failure skips the date
                    // save below.
                    val item = localData[index]
                    item.idWeb = idWeb
                    item.uniqueId = hash
                    item.sincronizado = 1
                    repository.updateItem(item)
                }
                data
            }
            // Modification dates are saved only when every response entry was applied.
            if (result.isSuccess) {
                syncSaveModificationDate(extractModificationDates(data))
            }
        }
}

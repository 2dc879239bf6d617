package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.data.dao.BudgetDataSource
import app.database2.ExpenseRepeatStore
import app.database2.ExpenseSqliteRepository
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.RecordOne
import app.network.api.SyncApi
import app.repository.MovementDao
import app.sync.json.RepeatControlMapper
import app.util2.AppUtils
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class ExpenseRepeatControlSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<RecordOne> {

    private val crashlytics = FirebaseCrashlytics.getInstance()
    /**
     * The converter is built lazily because it reads localDatabase and settings, which are
     * declared below it; building it eagerly would run before those two properties are set.
     */
    private val converter by lazy { RepeatControlMapper(localDatabase, settings) }

    val localDatabase: BudgetDataSource =
        ExpenseRepeatStore.getInstance(context)
    val settings: MovementDao =
        ExpenseSqliteRepository.getInstance(context)
    /**
     * batches and batchIndex are kept between the recursive sync calls; batches is reloaded from
     * the local store only when batchIndex is 0.
     */
    var batches: List<List<RecordOne>> = mutableListOf()
    var batchIndex = 0

    override fun saveLastSync(category: String, data: String) {
        // Building the JSON here can also write to the local store, because toJsonArray gives an
        // id to every record that has none and saves it.
        crashlytics.recordException(SyncException(category + data + " | " + toJsonArray(localDatabase.getAll().filterNotNull())))
    }

    // Records that were never sent to the server get a unique id and are stored again before serialization
    fun toJsonArray(items: List<RecordOne>): JsonArray =
        JsonArray().apply {
            // One runCatching covers the whole loop, so if one record fails, the records after it
            // are skipped, while those already added stay in the array.
            runCatching {
                items.forEach { instance ->
                    if (!instance.uniqueId.isNullOrEmpty() || instance.idWeb != 0) {
                        add(converter.toJson(instance))
                        return@forEach
                    }
                    // A record with no uniqueId and an idWeb of 0 gets a random UUID and is saved
                    // first, so the stored row and the sent JSON carry the same id.
                    instance.uniqueId = UUID.randomUUID().toString()
                    localDatabase.addItem(instance)
                    add(converter.toJson(instance))
                }
            }.onFailure { error ->
                crashlytics.recordException(error)
            }
        }

    override val entityName: String get() = "controleRepeticaoDespesas"

    override fun parseModels(jsonArray: JsonArray): List<RecordOne> =
        mutableListOf<RecordOne>().apply {
            // If one element fails to convert, the list keeps only the models parsed before it.
            runCatching {
                jsonArray.forEach { add(converter.fromJson(it.asJsonObject)) }
            }.onFailure { error ->
                crashlytics.recordException(error)
            }
        }

    override val api: SyncApi get() = syncRequest

    override val dateRepository: AuthRepository get() = syncRepository

    // Sends the local records in batches of 500, one batch per call, then calls itself for the next batch
    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.getDefaultDispatcher()) {
            // With three batches, batchIndex goes 0, 1, 2; after the third send it reaches 3,
            // which equals the size, so onComplete runs.
            if (batchIndex == 0) {
                localDatabase.getAll().filterNotNull().let { batches = AppUtils.partition(it, 500) }
            }
            if (batches.isEmpty() || batchIndex >= batches.size) {
                callback.onComplete()
                return@launch
            }
            val batch = batches[batchIndex]
            val json = toJsonArray(batch)
            // An empty JSON array ends the whole sync with onComplete, and any later batches are
            // not sent.
            json.takeIf { it.size() > 0 }?.let {
                val res = runCatching {
                    api.synchronizeControlRepeatExpenses(json).awaitResponse()
                }.getOrElse { error ->
                    callback.onError(null, error)
                    // A request that throws stops here without moving batchIndex, so the next sync
                    // call resends the same batch.
                    return@launch
                }
                if (res.isSuccessful) updateSyncLocalData(res.body(), batch)
                else {
                    // An HTTP error is reported, but batchIndex still moves on, so onError can be
                    // followed by more batches and then by onComplete.
                    callback.onError(res.raw(), null)
                }
                batchIndex++
                if (batches.size == batchIndex) callback.onComplete()
                else sync(callback)
            } ?: run {
                callback.onComplete()
                return@launch
            }
        }
    }

    override suspend fun saveEntities(data: List<RecordOne>) {
        withContext(dispatchers.getDefaultDispatcher()) {
            localDatabase.replaceAll(data)
        }
    }

    override val numberOfResults: Long get() = super.numberOfResults

    suspend fun updateSyncLocalData(
        data: JsonArray?,
        batch: List<RecordOne>
    ) {
        withContext(dispatchers.getDefaultDispatcher()) {
            // A null body updates no records and saves no modification dates.
            data ?: return@withContext
            runCatching {
                // Response elements are matched to the batch by position, so element i updates
                // batch[i]; if the response has more elements than the batch, the loop throws, but
                // records already updated stay saved.
                data.forEachIndexed { index, jsonElement ->
                    val ref = jsonElement.asJsonObject
                    ref.get("despesaId").getIntOrDefault().let { despesaId ->
                        val uniqueId = ref.get("uniqueId").getStringOrDefault()
                        batch[index].apply {
                            idWeb = despesaId
                            this.uniqueId = uniqueId
                            sincronizado = 1
                            localDatabase.addItem(this)
                        }
                    }
                }
                data
            }.onSuccess {
                // Modification dates are saved only when every response element was applied
                // without error.
                syncSaveModificationDate(extractModificationDates(it))
            }
        }
    }

}

package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.database2.CardExpenseDao
import app.database2.ExpenseSqliteRepository
import app.database2.FixedExpenseDatabase
import app.database2.IncomeDao
import app.database2.ReceitaFixaDatabase
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.database2.TransferenciaDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrNull
import app.model.Reminder
import app.network.api.SyncApi
import app.sync.json.TransactionJsonMapper
import app.util2.AppUtils
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

/**
 * Entity sync handler for [Reminder] (transaction tags).
 *
 * Items are sent in batches of 250; [batchIndex] tracks the current batch across recursive
 * [send] calls, and [SyncCallback.onComplete] is called once all batches are done.
 */
class TransactionTagSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<Reminder> {

    private var batchIndex = 0

    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val transactionDao = TagTransactionDatabase.getInstance(context)
    private val tagDao = TagDatabase.getInstance(context)

    // These DAOs are only needed by the lazy serializer.
    private val categoryDao = ExpenseSqliteRepository.getInstance(context)
    private val budgetDao = FixedExpenseDatabase.getInstance(context)
    private val tagLinkDao = CardExpenseDao.getInstance(context)
    private val walletDao = IncomeDao.getInstance(context)
    private val goalDao = ReceitaFixaDatabase.getInstance(context)
    private val recurrenceDao = TransferenciaDao.getInstance(context)

    private val serializer by lazy {
        TransactionJsonMapper(
            transactionDao, tagDao, categoryDao, budgetDao, tagLinkDao,
            walletDao, goalDao, recurrenceDao
        )
    }

    private var pendingBatches: List<List<Reminder>> = ArrayList()

    override val api: SyncApi get() = syncRequest
    override val dateRepository: AuthRepository get() = syncRepository
    override val entityName: String get() = "etiquetaTransacaos"

    /**
     * Serializes items to JSON, skipping any whose referenced tag (`dia`) no longer exists
     * locally. Items with neither a unique ID nor a server ID get a fresh random unique ID first.
     */
    fun serializeItems(items: List<Reminder>, sent: MutableList<Reminder> = mutableListOf()): JsonArray {
        val array = JsonArray()
        runCatching {
            items.forEach { item ->
                if (item.uniqueId.isNullOrEmpty() && item.idWeb == 0) {
                    item.uniqueId = UUID.randomUUID().toString()
                    transactionDao.update(item)
                }

                // Items whose tag is missing are left out, so the array can be shorter than
                // `items`; `sent` lists the items in the array's order.
                if (tagDao.findById(item.dia) != null) {
                    array.add(serializer.toJson(item))
                    sent.add(item)
                }
            }
        }.onFailure { crashlytics.recordException(it) }
        return array
    }

    override fun parseModels(jsonArray: JsonArray): List<Reminder> {
        val list = mutableListOf<Reminder>()
        // If parsing fails partway, the models parsed before the failing element are still
        // returned.
        runCatching {
            jsonArray.forEach { element ->
                list.add(serializer.fromJson(element.asJsonObject))
            }
        }.onFailure { crashlytics.recordException(it) }
        return list
    }

    override fun saveLastSync(category: String, data: String) {
        // `serializeItems` may assign unique IDs here as a side effect.
        val exception = SyncException("$category${data} | ${serializeItems(transactionDao.getAll())}")
        crashlytics.recordException(exception)
    }

    /**
     * Applies a server response batch to the sent items. When the server returns
     * `etiquetaId == -1`, the referenced tag is marked as unsynced and removed if it is inactive.
     * Afterwards the modification dates from the response are saved.
     */
    suspend fun updateSyncLocalData(array: JsonArray?, list: List<Reminder>) {
        withContext(dispatchers.defaultDispatcher) {
            if (array == null) return@withContext
            val result = runCatching {
                var index = 0
                array.forEach { element ->
                    val jsonObject = element.asJsonObject
                    val remoteId = jsonObject.get("id").getIntOrDefault()
                    val uniqueId = jsonObject.get("uniqueId").getStringOrNull()
                    // Response elements are matched to `list` by position, so the server must
                    // answer in the order items were sent. An index past the end throws, which
                    // stops the loop and skips saving modification dates.
                    val item = list[index]
                    item.idWeb = remoteId
                    item.uniqueId = uniqueId
                    item.sincronizado = 1
                    
                    try {
                        var booleanValue = true
                        // An `etiquetaId` of -1 clears the referenced tag's sync state, and an
                        // inactive tag is also removed, which passes false to `applyItem`.
                        if (jsonObject.get("etiquetaId").getIntOrDefault() == -1) {
                            val findById  = tagDao.findById(item.dia)
                            findById?.sincronizado = 0
                            findById?.idWeb = 0
                            if (findById != null && findById.ativo == 0) {
                                tagDao.update(findById)
                                booleanValue = false
                            }
                        }
                        updateBaseModel(remoteId, item, booleanValue)
                    } catch (e: Exception) {
                        // Any failure in tag handling or `applyItem` sets `ativo` to 1, and the
                        // item is still passed to `update` below.
                        item.ativo = 1
                    }
                    transactionDao.update(item)
                    index++
                }
                array
            }
            // Modification dates are saved only if every element was applied without an uncaught
            // exception.
            if (result.isSuccess) {
                val modifications = extractModificationDates(array)
                syncSaveModificationDate(modifications)
            }
        }
    }

    override suspend fun saveEntities(list: List<Reminder>) {
        withContext(dispatchers.defaultDispatcher) {
            transactionDao.replaceAll(list)
        }
    }

    /**
     * Sends the current 250-item batch to the server and on completion calls itself
     * recursively for the next batch. When all batches are done, calls [SyncCallback.onComplete].
     *
     * Pending items are read and split into batches only when starting at the first batch.
     */
    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            // Pending items are read and split only on the first batch. Later recursive calls
            // reuse this split, so items added mid-run wait for the next run.
            if (batchIndex == 0) {
                val pending = transactionDao.getAll()
                // For example, 600 pending items give batches of 250, 250 and 100.
                pendingBatches = AppUtils.partition(pending, 250)
            }

            if (pendingBatches.isEmpty() || batchIndex >= pendingBatches.size) {
                callback.onComplete()
                return@launch
            }

            val batch = pendingBatches[batchIndex]
            val sentBatch = mutableListOf<Reminder>()
            val jsonArray = serializeItems(batch, sentBatch)

            // If every item in a batch is skipped, the next batch is sent.
            if (jsonArray.size() <= 0) {
                batchIndex++
                if (pendingBatches.size == batchIndex) callback.onComplete() else sync(callback)
                return@launch
            }

            val result = runCatching {
                api.synchronizeTransactionTags(jsonArray).awaitResponse()
            }

            if (result.isSuccess) {
                val response = result.getOrThrow()
                if (response.isSuccessful) {
                    updateSyncLocalData(response.body(), sentBatch)
                } else {
                    callback.onError(response.raw(), null)
                }

                // The index advances even after an unsuccessful HTTP response, so `onError` may be
                // followed by the next batch or by `onComplete`.
                batchIndex++

                if (pendingBatches.size == batchIndex) {
                    callback.onComplete()
                } else {
                    sync(callback)
                }
            }

            // A thrown request error leaves `batchIndex` unchanged, so the next `send` retries the
            // same batch.
            result.onFailure {
                callback.onError(null, it)
            }
        }
    }

    override val numberOfResults: Long get() = super.numberOfResults
}

/*
 * Synchronizes fixed transfers between local storage and a remote API. sync reads every stored
 * transfer and serializes each one through toJsonArray, which may first assign and save a UUID. It
 * then posts the array, and on success updateSyncLocalData copies server ids back onto the sent
 * items by position and records modification dates. parseModels and saveEntities handle the
 * inbound direction. The three DAOs come from the context and are shared with a lazily built
 * mapper, and failed items are reported to Crashlytics and skipped rather than aborting the batch.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.FixedTransferDao
import app.database2.TransferenciaDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.network.api.SyncApi
import app.repository.RecordRepository
import app.sync.json.FixedTransferJsonMapper
import br.com.lanvato.models.CapitalTransfer
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class FixedTransferSync(context: Context, syncRequest: SyncApi, syncRepository: AuthRepository) : EntitySync<CapitalTransfer> {

    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    override val entityName: String
        get() = "transferenciaFixas"

    private val fixedTransferDao: RecordRepository = FixedTransferDao.getInstance(context)

    override val numberOfResults: Long
        get() = 2000

    private val accountDao: ReportDataSource = TransferenciaDao.getInstance(context)
    override val api: SyncApi
    override val dateRepository: AuthRepository
    private val capitalDao: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)
    /**
     * Created on first use and reused for both parsing and serializing.
     */
    private val mapper: FixedTransferJsonMapper by lazy {
        FixedTransferJsonMapper(fixedTransferDao, accountDao, capitalDao)
    }

    init {
        api = syncRequest
        dateRepository = syncRepository
    }

    override fun parseModels(jsonArray: JsonArray): List<CapitalTransfer> {
        val items = ArrayList<CapitalTransfer>()
        // An entry that fails to parse is skipped; the other entries are still returned.
        jsonArray.forEach {
            try {
                val jsonObject = it.asJsonObject
                items.add(mapper.fromJson(jsonObject))
            } catch (throwable: Throwable) {
                crashlytics.recordException(throwable)
            }
        }
        return items
    }

    /**
     * Nothing is stored here: the category, data and the JSON of every stored transfer are joined
     * into one message and reported to Crashlytics as a SyncException, and serializing through
     * toJsonArray can also assign and save UUIDs.
     */
    override fun saveLastSync(category: String, data: String) {
        val itens = fixedTransferDao.getAll()
        val json = data + " | " + toJsonArray(itens)
        val exception = SyncException(category + json)
        crashlytics.recordException(exception)
    }

    fun toJsonArray(items: List<CapitalTransfer>): JsonArray {
        val array = JsonArray()
        items.forEach {
            try {
                // An item with neither a uniqueId nor a server id (idWeb 0) gets a random UUID,
                // written to the DAO before serialization so the stored row and the sent JSON
                // carry the same value.
                if (it.uniqueId.isNullOrEmpty() && it.idWeb == 0) {
                    it.uniqueId = UUID.randomUUID().toString()
                    fixedTransferDao.update(it)
                }
                array.add(mapper.toJson(it))
            } catch (throwable: Throwable) {
                crashlytics.recordException(throwable)
            }
        }
        return array
    }


    /**
     * Element i of the response updates items[i], so both lists must share the same order. A null
     * response does nothing. An exception outside the per-item try stops the loop and skips saving
     * modification dates, while items already processed stay updated.
     */
    suspend fun updateSyncLocalData(response: JsonArray?, items: List<CapitalTransfer>) {
        withContext(dispatchers.defaultDispatcher) {
            if (response == null) return@withContext
            val result = kotlin.runCatching {
                response.forEachIndexed { index, it ->
                    val jsonObject = it.asJsonObject
                    val itemId = jsonObject["id"].getIntOrDefault()
                    val uniqueId = jsonObject["uniqueId"].getStringOrDefault()
                    var isSync = true
                    items[index].apply {
                        sincronizado = 1
                        idWeb = itemId
                        this.uniqueId = uniqueId
                        // A transfer with no linked account takes the capital from
                        // getLastTransaction before the account checks below use it.
                        if (paraCapital?.id == null)
                            paraCapital = capitalDao.getLastTransaction()

                        if (deCapital?.id == null)
                            deCapital = capitalDao.getLastTransaction()

                        try {
                            // A deContaId of -1 resets the source account's sync fields. Only an
                            // inactive account (ativo 0) is saved and marks the transfer as not
                            // synced, for example -1 with ativo 0 passes isSync false to
                            // updateBaseModel.
                            if (jsonObject["deContaId"].getIntOrDefault() == -1) {
                                deCapital.sincronizado = 0
                                deCapital.idWeb = 0
                                if (deCapital.ativo == 0) {
                                    capitalDao.update(deCapital)
                                    isSync = false
                                }
                            }
                            if (jsonObject["paraContaId"].getIntOrDefault() == -1) {
                                paraCapital.sincronizado = 0
                                paraCapital.idWeb = 0
                                if (paraCapital.ativo == 0) {
                                    capitalDao.update(paraCapital)
                                    isSync = false
                                }
                            }
                            updateBaseModel(itemId, this, isSync)
                        } catch (e: Exception) {
                            ativo = 1
                        }
                        fixedTransferDao.update(this)
                    }
                }
            }
            // Dates are saved only when every response element was processed without an uncaught
            // exception.
            if (result.isSuccess) {
                syncSaveModificationDate(extractModificationDates(response))
            }
        }
    }

    override suspend fun saveEntities(items: List<CapitalTransfer>) {
        withContext(dispatchers.defaultDispatcher) {
            fixedTransferDao.saveAll(items)
        }
    }

    /**
     * Returns at once; the outcome arrives only through callback.
     */
    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            val items = ArrayList<CapitalTransfer>()
            val param = JsonArray()
            // Each item is serialized on its own so the sent array stays aligned with items.
            fixedTransferDao.getAll().forEach { item ->
                val json = toJsonArray(listOf(item))
                // An item whose serialization failed yields an empty array and is neither sent nor
                // kept, which keeps items aligned with param.
                if (json.size() > 0) {
                    param.addAll(json)
                    items.add(item)
                }
            }
            // Having nothing to send still counts as completion.
            if (param.size() <= 0) {
                callback.onComplete()
            } else {
                kotlin.runCatching {
                    api.synchronizeFixedTransfers(param).awaitResponse()
                }.onSuccess { response ->
                    if (response.isSuccessful) {
                        updateSyncLocalData(response.body(), items)
                    } else {
                        // An unsuccessful HTTP reply is reported with its raw response, and
                        // onComplete is still called after it.
                        callback.onError(response.raw(), null)
                    }
                    callback.onComplete()
                }.onFailure {
                    // A failed call reports only the throwable, and onComplete is not called.
                    callback.onError(null, it)
                }
            }
        }
    }

}

/*
 * Pushes local money transfers to the server and writes the server's answer back into the local
 * database. sync reads every stored transfer and turns it into JSON with toJsonArray, which also
 * gives new transfers a uniqueId. It posts that array, and on a successful response
 * updateSyncLocalData copies the returned ids onto the same transfers by position. parseModels and
 * saveEntities take transfers arriving from the server and replace the local table with them. The
 * converter and the methods here share the same three DAO instances.
 */
package app.sync

import android.content.Context
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.FixedTransferDao
import app.database2.TransferenciaDao
import app.auth.AuthRepository
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.AccountTransfer
import app.network.api.SyncApi
import app.repository.RecordRepository
import app.sync.json.TransferJsonMapper
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class TransferSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<AccountTransfer> {

    /**
     * Keeps the default from EntitySync unchanged.
     */
    override val numberOfResults: Long get() = super.numberOfResults
    private val crashlytics = FirebaseCrashlytics.getInstance()

    private val accountDao: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)
    private val transferDao: ReportDataSource = TransferenciaDao.getInstance(context)
    private val categoryDao: RecordRepository = FixedTransferDao.getInstance(context)

    /**
     * The mapper gets the same DAOs so that it resolves related accounts and categories from the
     * same stores this class writes to.
     */
    private val converter = TransferJsonMapper(accountDao, transferDao, categoryDao)

    override val dateRepository get() = syncRepository
    override val api: SyncApi get() = syncRequest
    override val entityName: String get() = "transferencias"

    override fun parseModels(jsonArray: JsonArray): List<AccountTransfer> {
        val list: MutableList<AccountTransfer> = mutableListOf()
        // A bad element ends the loop, so only the transfers parsed before it are returned.
        runCatching {
            for (jsonElement in jsonArray) {
                val jsonObject = jsonElement.asJsonObject
                val transferencia = converter.fromJson(jsonObject)
                list.add(transferencia)
            }
        }.onFailure{
            crashlytics.recordException(it)
        }
        return list
    }

    override fun saveLastSync(category: String, data: String) {
        // The message joins category, data and a JSON dump of every stored transfer. Building it
        // through toJsonArray can also assign and save uniqueIds.
        val exception = SyncException("$category$data | ${toJsonArray(transferDao.getAll().filterNotNull())}")
        crashlytics.recordException(exception)
    }

    fun toJsonArray(items: List<AccountTransfer>): JsonArray {
        val jsonArray = JsonArray()
        runCatching {
            for (transferencia in items){
                // Only a transfer with no uniqueId and no server id (idWeb 0) gets one. It is
                // saved at once, so later runs send the same id.
                if(transferencia.uniqueId.isNullOrEmpty() && transferencia.idWeb == 0){
                    transferencia.uniqueId = UUID.randomUUID().toString()
                    transferDao.update(transferencia)
                }

                jsonArray.add(converter.toJson(transferencia))
            }
        }.onFailure{
            crashlytics.recordException(it)
        }

        return jsonArray
    }

    override suspend fun saveEntities(list: List<AccountTransfer>) {
        withContext(dispatchers.defaultDispatcher) {
            // Replaces the stored transfers with exactly the given list.
            transferDao.replaceAll(list)
        }
    }

    suspend fun updateSyncLocalData(jsonData: JsonArray?, list: List<AccountTransfer>) {
        withContext(dispatchers.defaultDispatcher) {
            if (jsonData != null) {
                runCatching {
                    for ((index, item) in jsonData.withIndex()) {
                        val jsonObject = item.asJsonObject
                        val idWeb = jsonObject.get("id").getIntOrDefault()
                        val uniqueId = jsonObject.get("uniqueId").getStringOrDefault()

                        // Pairs each response item with the sent transfer at the same index. If
                        // the response is longer than the list, this throws, the rest are left
                        // untouched, and onSuccess does not save modification dates.
                        val model = list[index]
                        model.idWeb = idWeb
                        model.uniqueId = uniqueId
                        model.sincronizado = 1

                        if (model.paraCapital?.id == null) {
                            model.paraCapital = accountDao.getNext()
                        }

                        if (model.deCapital?.id == null) {
                            model.deCapital = accountDao.getNext()
                        }

                        try {
                            // Becomes false when either account is flagged -1 and is inactive. For
                            // example, deContaId -1 with deCapital.ativo 0 resets that account to
                            // idWeb 0 and sincronizado 0, saves it, and passes active false. With
                            // ativo 1 the account is changed only in memory here.
                            var active = true
                            val deCapitalId = jsonObject.get("deContaId").getIntOrDefault()
                            if (deCapitalId == -1) {
                                model.deCapital.sincronizado = 0
                                model.deCapital.idWeb = 0
                                if (model.deCapital.ativo == 0) {
                                    accountDao.update(model.deCapital)
                                    active = false
                                }
                            }

                            val paraCapitalId = jsonObject.get("paraContaId").getIntOrDefault()
                            if (paraCapitalId == -1) {
                                model.paraCapital.sincronizado = 0
                                model.paraCapital.idWeb = 0
                                if (model.paraCapital.ativo == 0) {
                                    accountDao.update(model.paraCapital)
                                    active = false
                                }
                            }

                            updateBaseModel(idWeb, model, active)
                        } catch (e: Exception) {
                            // Any failure while handling accounts or saving leaves the transfer
                            // active. It still reaches update below.
                            model.ativo = 1
                        }

                        transferDao.update(model)
                    }
                }.onSuccess {
                    // Runs only if every item was processed without an uncaught error.
                    syncSaveModificationDate(extractModificationDates(jsonData))
                }
            }
        }
    }

    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            val toSync = transferDao.getAll().filterNotNull()
            val jsonToSync = toJsonArray(toSync)

            // Nothing to send, or a conversion error before the first item, finishes without a
            // request.
            if(jsonToSync.size() <= 0){
                callback.onComplete()
                return@launch
            }

            runCatching {
                api.synchronizeTransfers(jsonToSync).awaitResponse()
            }.onSuccess {
                // A non-successful HTTP response reports onError and then still calls onComplete.
                // A thrown exception calls only onError.
                if(it.isSuccessful) updateSyncLocalData(it.body(), toSync)
                else callback.onError(it.raw(), null)
                callback.onComplete()
            }.onFailure {
                callback.onError(null, it)
            }

        }
    }
}

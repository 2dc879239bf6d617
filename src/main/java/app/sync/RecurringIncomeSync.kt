/*
 * Synchronizes recurring income records between the local database and the server. sync reads
 * every stored row and turns it into a JSON array through toJsonArray, which first gives
 * never-uploaded rows a random unique id. It then posts the array, and on a successful response
 * updateSyncLocalData writes the server's ids back into the same list by position. parseModels and
 * saveEntities handle the other direction, turning a downloaded array into models and storing
 * them. Mapping failures are recorded to Crashlytics instead of being thrown, so callers can
 * receive a partial result.
 */
package app.sync

import android.content.Context
import app.network.api.SyncApi
import app.auth.AuthRepository
import br.com.lanvato.models.ReceitaFixa
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import app.database2.CapitalSqliteRepository
import app.database2.ReceitaFixaDatabase
import app.database2.RevenueTypeDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.sync.json.RecurringIncomeJsonMapper
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class RecurringIncomeSync(context: Context, private val syncRequest: SyncApi, private val syncRepository: AuthRepository):
    EntitySync<ReceitaFixa>{
    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val recurringIncomeDao = ReceitaFixaDatabase.getInstance(context)
    private val incomeTypeDao = RevenueTypeDao.getInstance(context)
    private val accountDao = CapitalSqliteRepository.getInstance(context)
    /**
     * The mapper receives all three DAOs and is created only on first use.
     */
    private val mapper by lazy { RecurringIncomeJsonMapper(recurringIncomeDao,incomeTypeDao,accountDao) }

    override val api: SyncApi
        get() = syncRequest

    override val dateRepository: AuthRepository
        get() = syncRepository

    override val entityName: String
        get() = "receitaFixas"

    override val numberOfResults: Long
        get() = super.numberOfResults


    /**
     * A failing element ends the whole loop, so items mapped before it are returned and every
     * later one is dropped.
     */
    override fun parseModels(jsonArray: JsonArray): MutableList<ReceitaFixa> {
        val list = mutableListOf<ReceitaFixa>()
        kotlin.runCatching {
            jsonArray.forEach {

                val jsonObject = it.asJsonObject

                val item = mapper.fromJson(jsonObject)
                list.add(item)
            }

        }.onFailure {
            crashlytics.recordException(it)
        }

        return list
    }


    /**
     * Nothing is persisted here; every stored row is serialized, assigning unique ids as a side
     * effect, and the category, data and array are recorded as a non-fatal Crashlytics exception.
     */
    override fun saveLastSync(category: String, data: String) {
        val list = recurringIncomeDao.findAll()
        val array = this.toJsonArray(list)

        val strResult = SyncException(category + "$data | $array")

        crashlytics.recordException(strResult)
    }

    fun toJsonArray(items: List<ReceitaFixa>): JsonArray {
        val jsonArray = JsonArray()
        // A failure stops the loop, so the returned array can be shorter than items, while sync
        // still pairs response entries with its list by index.
        kotlin.runCatching {
            for (item in items) {
                val local = item.uniqueId
                // Items never sent to the server get a unique id before upload
                if (local.isNullOrEmpty() && item.idWeb == 0){
                    // The new id is written to the database at once, so the next upload finds it
                    // non-empty and keeps it.
                    item.uniqueId = UUID.randomUUID().toString()
                    recurringIncomeDao.updateRow(item)
                }

                val json = mapper.toJson(item)
                jsonArray.add(json)
            }

        }.onFailure {
            crashlytics.recordException(it)
        }

        return jsonArray
    }

    override suspend fun saveEntities(entities: List<ReceitaFixa>) {
        withContext(dispatchers.defaultDispatcher) {
            recurringIncomeDao.saveAll(entities)
        }
    }


    override fun sync(callback: SyncCallback) {
        // Work runs in the shared scope on the default dispatcher, and the callback is invoked
        // from that background context.
        scope.launch(dispatchers.defaultDispatcher) {

            val list = recurringIncomeDao.findAll()
            val array = this@RecurringIncomeSync.toJsonArray(list)

            val size = array.size()
            // An empty array, from no rows or a failure on the first item, completes without any
            // network call.
            if (size > 0) {
                val result = kotlin.runCatching { this@RecurringIncomeSync.api.synchronizeFixedIncomes(array).awaitResponse() }

                result.onSuccess {
                    if (it.isSuccessful){
                        updateSyncLocalData(it.body(), list)
                    }else{
                        callback.onError(it.raw(), null)
                    }

                    // This runs after both a successful and a non-2xx response, so an HTTP error
                    // reports onError followed by onComplete, while a thrown request error reports
                    // only onError.
                    callback.onComplete()
                }.onFailure {
                    callback.onError(null, it)
                    return@launch
                }
            }else{
                callback.onComplete()
                return@launch
            }



        }

    }

    suspend fun updateSyncLocalData(jsonArray: JsonArray?, list: List<ReceitaFixa>) {

        withContext(dispatchers.defaultDispatcher){

            // A null body, possible even on success, leaves every local row untouched.
            if (jsonArray == null){
                return@withContext
            }
            runCatching{
                // The server answers in the same order as the items were sent
                for (idx in jsonArray.withIndex()){
                    val jsonObject = idx.value.asJsonObject

                    val id = jsonObject["id"].getIntOrDefault()
                    val uniqueId = jsonObject["uniqueId"].getStringOrDefault()

                    // If the server returns more entries than were sent, this throws, runCatching
                    // ends the loop, and modification dates are not saved.
                    val item = list[idx.index]
                    item.idWeb = id
                    item.uniqueId = uniqueId
                    item.sincronizado = 1
                    // active becomes false only when a referenced type or account is unknown to
                    // the server and already inactive locally; it is passed on to updateBaseModel.
                    var active = true
                    try {
                        // -1 means the server does not know the referenced income type
                        val idType = jsonObject["tipoReceitaId"].getIntOrDefault()
                        if (idType == -1){
                            val type = item.tipoReceita
                            type.sincronizado = 0
                            type.idWeb = 0
                            // The reset of sincronizado and idWeb is stored only for an inactive
                            // type; otherwise it changes the in-memory object alone.
                            if (type.ativo == 0) {
                                incomeTypeDao.update(type)
                                active = false
                            }
                        }


                        // -1 means the server does not know the referenced account
                        val idCapital = jsonObject["contaId"].getIntOrDefault()
                        if (idCapital == -1) {
                            val capital = item.idCapital
                            // The account is looked up by the local index stored on the item.
                            val capitalData = accountDao.getByIndex(capital)
                            capitalData.sincronizado = 0
                            capitalData.idWeb = 0
                            if (capitalData.ativo == 0){
                                accountDao.update(capitalData)
                                active = false
                            }


                        }

                        updateBaseModel(id, item, active)
                    }catch (e : Exception){
                        // Any exception in the reference checks or in updateBaseModel forces the
                        // item active, and updateRow below still saves it.
                        item.ativo = 1
                    }


                    recurringIncomeDao.updateRow(item)
                }
            }.onSuccess {
                // Modification dates are saved only when every response entry was processed
                // without an uncaught error.
                val strings = extractModificationDates(jsonArray)
                syncSaveModificationDate(strings)
            }

        }
    }
}

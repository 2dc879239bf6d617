/*
 * Pushes locally stored income records to the sync API in batches of 500 and writes the server's
 * reply back into the local tables. Each sync call sends one batch on a coroutine and then calls
 * itself for the next one. The page and batches fields hold the state between these calls, and
 * batches is rebuilt from the database only when page is 0. toJsonArray reports which records it
 * actually serialized, and updateSyncLocalData relies on that list matching the response array
 * position by position.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.config.SettingsStore
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.IncomeDao
import app.database2.ReceitaFixaDatabase
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.network.api.SyncApi
import app.repository.BudgetItemDao
import app.repository.ReportDao
import app.database2.RevenueTypeDao
import app.repository.CreditCardDao
import app.sync.json.IncomeConverter
import app.util2.AppUtils
import app.extensions.toCalendar
import br.com.lanvato.models.Receita
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject
import retrofit2.awaitResponse

class IncomeSync(context: Context, private val syncRequest: SyncApi, private val syncRepository: AuthRepository) : EntitySync<Receita>, KoinComponent {
    /**
     * Index of the batch the next sync call sends; while it is 0, sync reloads batches from
     * incomeDao.findAllActive.
     */
    private var page: Int = 0
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    private val incomeDao: ReportDao = IncomeDao.getInstance(context)
    private val tipoReceitaDao: CreditCardDao = RevenueTypeDao.getInstance(context) // classe do banco de dados
    private val contaDao: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)
    private val receitaFixaDao: BudgetItemDao = ReceitaFixaDatabase.getInstance(context)
    /**
     * Koin resolves this lazily on first access, which happens at the isFirstRun check in
     * toJsonArray.
     */
    private val remoteConfig: SettingsStore by inject()
    private val incomeConverter = IncomeConverter(incomeDao, receitaFixaDao, tipoReceitaDao, contaDao)

    private var batches: List<List<Receita>> = ArrayList()

    /**
     * sent is an output parameter that receives each record in the same order as the returned
     * array, so a caller can pair response elements with records.
     */
    fun toJsonArray(entities: List<Receita>, sent: MutableList<Receita> = mutableListOf()): JsonArray {
        val jsonArray = JsonArray()
        for (entity in entities) {
            val dataReceita = entity.dataReceita.toCalendar()
            // Records dated before 1900 are skipped unless this is a first run, and they are also
            // left out of sent.
            if (dataReceita[Calendar.YEAR] < 1900 && !remoteConfig.isFirstRun()) continue
            // A record with neither a uniqueId nor an idWeb gets a random UUID, which is passed to
            // incomeDao.update before conversion.
            if (entity.uniqueId.isNullOrEmpty() && entity.idWeb == 0) {
                entity.uniqueId = UUID.randomUUID().toString()
                incomeDao.update(entity)
            }
            // A record that fails conversion is logged and left out, so the array can be shorter
            // than entities; sent lists the records in the array's order.
            runCatching { jsonArray.add(incomeConverter.toJson(entity)); sent.add(entity) }.onFailure(crashlytics::recordException)
        }
        return jsonArray
    }

    /**
     * Objects that throw during conversion are logged and dropped, so the result can be shorter
     * than jsonArray.
     */
    override fun parseModels(jsonArray: JsonArray): List<Receita> {
        val models = mutableListOf<Receita>()
        for (json in jsonArray) {
            runCatching { models.add(incomeConverter.fromJson(json.asJsonObject)) }.onFailure(crashlytics::recordException)
        }
        return models
    }

    /**
     * Records a SyncException whose message is category followed by data and the JSON of all
     * active incomes. Building that JSON can also assign and persist new uniqueIds, as toJsonArray
     * does.
     */
    override fun saveLastSync(category: String, data: String) {
        val getIncomes = incomeDao.findAllActive()
        val jsonBody =  "$data | ${toJsonArray(getIncomes)}"
        val exception = SyncException("$category$jsonBody")
        crashlytics.recordException(exception)
    }

    /**
     * Element i of responseArray is applied to list[i], so list must be the sent list from
     * toJsonArray. If the response is longer than list, the index throws, runCatching stops the
     * loop, and the earlier rows stay updated while no modification dates are saved.
     */
    suspend fun updateSyncLocalData(responseArray: JsonArray?, list: List<Receita>) {
        withContext(dispatchers.defaultDispatcher) {
            // A null body leaves every local record untouched.
            if (responseArray == null) return@withContext
            val newModels = runCatching {
                // Atualiza as receitas no banco de dados
                for ((index, element) in responseArray.withIndex()) {
                    val jsonObject = element.asJsonObject
                    val id = jsonObject["id"].getIntOrDefault()
                    val uniqueId = jsonObject["uniqueId"].getStringOrDefault()
                    val model = list[index]
                    model.idWeb = id
                    model.uniqueId = uniqueId
                    model.sincronizado = 1
                    try {
                        // Becomes false when a related record had to be re-saved as unsynced
                        var getLocal = true
                        // When the response has -1 for tipoReceitaId, the local type's fields are
                        // reset to unsynced with idWeb 0. It is written back, and getLocal
                        // cleared, only if its ativo is 0.
                        if (jsonObject["tipoReceitaId"].getIntOrDefault() == -1) {
                            val getRevenueType = model.tipoReceita
                            getRevenueType.sincronizado = 0
                            getRevenueType.idWeb = 0
                            if (getRevenueType.ativo == 0) {
                                tipoReceitaDao.update(getRevenueType)
                                getLocal = false
                            }
                        }

                        val contaId = jsonObject["contaId"].getIntOrDefault()

                        // Failures looking up the account or fixed income, or inside
                        // updateBaseModel, only set model.ativo to 1, so the income is still saved
                        // below.
                        try {
                            if (contaId == -1) {
                                val getItem = contaDao.getByIndex(model.idCapital)
                                getItem.sincronizado = 0
                                getItem.idWeb = 0
                                if (getItem.ativo == 0) {
                                    contaDao.update(getItem)
                                    getLocal = false
                                }
                            }

                            if (jsonObject["receitaFixaId"].getIntOrDefault() == -1) {
                                val getItem = receitaFixaDao.findByIdOrNull(model.idReceitaFixa)
                                getItem.sincronizado = 0
                                getItem.idWeb = 0
                                if (getItem.ativo == 0) {
                                    receitaFixaDao.updateRow(getItem)
                                    getLocal = false
                                }
                            }

                            // getLocal is false if any related record was rewritten as unsynced
                            // above.
                            updateBaseModel(id, model, getLocal)
                        } catch (ex: Exception) {
                            model.ativo = 1
                        }
                    } catch (ex: Exception) {
                        model.ativo = 1
                    }

                    // idCapital is replaced by contaDao.getStatus(remoteContaId) only when the
                    // response names an account (not -1) and the local account is active. For
                    // example, contaId 42 with an active account gives idCapital = getStatus(42).
                    // An exception here escapes both try blocks and ends the loop through
                    // runCatching.
                    val getModel = contaDao.getByIndex(model.idCapital)
                    val remoteContaId = jsonObject["contaId"].getIntOrDefault()
                    if (remoteContaId != -1 && getModel.ativo == 1) {
                        model.idCapital = contaDao.getStatus(remoteContaId)
                    }

                    incomeDao.update(model)
                }
                responseArray
            }
            newModels.onSuccess {
                // Reached only when every response element was processed without an escaping
                // exception.
                val modificationDates = extractModificationDates(it)
                syncSaveModificationDate(modificationDates)
            }
        }
    }

    override val entityName: String get() = "receitas"
    override val api: SyncApi get() = syncRequest
    override val numberOfResults: Long get() = super.numberOfResults
    override val dateRepository: AuthRepository get() = syncRepository

    /**
     * Sends the batch at page, increments page, and recurses until page equals batches.size. With
     * three batches, pages 0, 1 and 2 are sent and onComplete fires after the third. Each
     * recursive call launches a new coroutine in scope.
     */
    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            if (page == 0) {
                val list = incomeDao.findAllActive()
                batches = AppUtils.partition(list, 500)
            }
            // No active incomes means no batches, so the callback completes at once.
            if (batches.isEmpty() || page >= batches.size) {
                callback.onComplete()
                return@launch
            }

            val models = batches[page]

            val sentModels = mutableListOf<Receita>()
            val jsonArray = toJsonArray(models, sentModels)

            // If every record in the batch was skipped or failed conversion, the next batch is
            // sent.
            if (jsonArray.size() <= 0) {
                page++
                if (batches.size == page) callback.onComplete() else sync(callback)
                return@launch
            }

            val result = runCatching { api.synchronizeIncomes(jsonArray).awaitResponse() }
            // A thrown network error reports to the callback and returns without advancing page,
            // so a later sync call resends the same batch.
            result.onFailure { callback.onError(null, it); return@launch }
            val response = result.getOrThrow()
            if (response.isSuccessful) {
                // sentModels, not models, is passed so the response lines up with the records
                // actually included in the request.
                updateSyncLocalData(response.body() as JsonArray?, sentModels)
            } else {
                // After an HTTP error, page still advances and the next batch is sent, so onError
                // and onComplete can both be called in one run.
                callback.onError(response.raw(), null)
            }
            page++
            if (batches.size == page) callback.onComplete() else sync(callback)
        }
    }

    /**
     * Saves incomes received from the server through incomeDao.saveAll, off the caller's thread.
     */
    override suspend fun saveEntities(list: List<Receita>) {
        withContext(dispatchers.defaultDispatcher) {
            incomeDao.saveAll(list)
        }
    }
}

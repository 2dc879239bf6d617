/*
 * Handles two-way sync of ExpenseSummary records under the entity name orcamentoPadraos. sync()
 * reads every local record, serializes it through the lazily built converter and posts the array
 * to the server. It then writes the returned ids back onto the same records by position.
 * parseModels turns incoming JSON into models that saveEntities stores. toJsonArray also writes to
 * the database, because a record lacking both a uniqueId and a web id gets a fresh UUID before it
 * is sent.
 */
package app.sync

import android.content.Context
import app.database2.DefaultBudgetDatabase
import app.database2.ExpenseTypeDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.auth.AuthRepository
import app.network.api.SyncApi
import app.repository.AccountBalanceDao
import app.repository.AccountDao
import app.sync.json.DefaultBudgetConverter
import br.com.lanvato.models.ExpenseSummary
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

internal class DefaultBudgetSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository,
) : EntitySync<ExpenseSummary> {

    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    val budgetDao: AccountDao = DefaultBudgetDatabase.getInstance(context)
    val expenseCategoryDao: AccountBalanceDao = ExpenseTypeDao.getInstance(context)

    /**
     * Built on first use of mapper, after both DAOs have been assigned.
     */
    private val mapperLazy = lazy {
        DefaultBudgetConverter(budgetDao, expenseCategoryDao)
    }

    private val mapper: DefaultBudgetConverter by mapperLazy

    override val numberOfResults: Long get() = super.numberOfResults

    override val api: SyncApi get() = syncRequest

    override val dateRepository: AuthRepository get() = syncRepository

    override val entityName: String get() = "orcamentoPadraos"

    /**
     * Elements whose converted tipoDespesa is null are dropped. Any exception ends the loop and is
     * reported, and the models parsed up to that point are returned.
     */
    override fun parseModels(jsonArray: JsonArray): List<ExpenseSummary> {
        val models = mutableListOf<ExpenseSummary>()

        try {
            for (jsonElement in jsonArray) {
                val item = mapper.fromJson(jsonElement.asJsonObject)

                if (item.tipoDespesa == null) {
                    continue
                }

                models.add(item)
            }
        } catch (ex: Throwable) {
            crashlytics.recordException(ex)
        }
        return models
    }

    /**
     * Stores nothing locally. It reports a SyncException whose message is category, then data,
     * then the JSON of all local records. Building that JSON can assign and persist UUIDs, as
     * toJsonArray does.
     */
    override fun saveLastSync(category: String, data: String) {
        val budgetList = budgetDao.findAll()

        val newData = data + " | " + toJsonArray(budgetList)

        val errorException = SyncException(category + newData)
        crashlytics.recordException(errorException)
    }

    /**
     * A record with no uniqueId and idWeb 0 gets a UUID saved before it is serialized. If anything
     * throws, the loop stops and the array holds only the records done so far, so it stays an
     * index-aligned prefix of items.
     */
    fun toJsonArray(items: List<ExpenseSummary>): JsonArray {
        val jsonArray = JsonArray()

        try {
            for (obj in items) {
                if (obj.uniqueId.isNullOrEmpty() && obj.idWeb == 0) {
                    obj.uniqueId = UUID.randomUUID().toString()
                    budgetDao.update(obj)
                }

                val objJson = mapper.toJson(obj)

                jsonArray.add(objJson)
            }
        } catch (ex: Throwable) {
            crashlytics.recordException(ex)
        }

        return jsonArray
    }

    /**
     * Pairs response element i with models[i], so the server must answer in the order the records
     * were sent. An extra element, or any other throw, stops the loop and leaves modification
     * dates unsaved. A null body changes nothing.
     */
    internal suspend fun updateSyncLocalData(jsonArray: JsonArray?, models: List<ExpenseSummary>) =
        withContext(dispatchers.defaultDispatcher) {

            if (jsonArray == null) return@withContext

            var success = true

            try {
                jsonArray.forEachIndexed { index, jsonElement ->
                    val `object` = jsonElement.asJsonObject

                    val idWeb = `object`.get("id").getIntOrDefault()
                    val uniqueId = `object`.get("uniqueId").getStringOrDefault()

                    val model = models[index]
                    model.idWeb = idWeb
                    model.uniqueId = uniqueId
                    model.sincronizado = 1

                    // Server returned no id: check the expense category flagged with tipoDespesaId -1
                    if (idWeb == 0) {
                        try {
                            // Example: for id 0 and tipoDespesaId -1 with a category whose ativo
                            // is 0, the category is saved with idWeb 0 and sincronizado 0. The
                            // budget keeps sincronizado 0 and idWeb 0, so it is sent again. With
                            // an active category, the category changes stay unsaved and the budget
                            // only gets ativo 1.
                            if (`object`.get("tipoDespesaId").getIntOrDefault() == -1) {
                                val repeatedType = expenseCategoryDao.findByKey(model.tipoDespesa)
                                // Shadows the outer success, so this branch never blocks saving
                                // the modification dates.
                                var success = true
                                repeatedType.sincronizado = 0
                                repeatedType.idWeb = 0

                                if (repeatedType.ativo == 0) {
                                    expenseCategoryDao.update(repeatedType)
                                    success = false
                                }

                                if (success) {
                                    model.ativo = 1
                                } else {
                                    model.sincronizado = 0
                                    model.idWeb = 0
                                }
                            } else {
                                model.ativo = 1
                            }
                        } catch (ex: Exception) {
                            // somente para garantir que não fique como inativo
                            model.ativo = 1
                        }
                    }

                    // Runs for every element, including those reset to unsynced above.
                    budgetDao.update(model)
                }
            } catch (ex: Throwable) {
                success = false
            }

            if (success) {
                val mappedDate = this@DefaultBudgetSync.extractModificationDates(jsonArray)
                this@DefaultBudgetSync.syncSaveModificationDate(mappedDate)
            }
        }

    /**
     * An empty array completes without any request. onComplete follows both a successful response
     * and an HTTP error, but a network exception ends with onError alone.
     */
    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            val budgetList = budgetDao.findAll()

            val jsonArray = toJsonArray(budgetList)
            if (jsonArray.size() <= 0) {
                return@launch callback.onComplete()
            }

            val response = try {
                api.synchronizeDefaultBudgets(jsonArray).awaitResponse()
            } catch (ex: Throwable) {
                return@launch callback.onError(raw = null, error = ex)
            }

            if (response.isSuccessful) {
                val body = response.body()
                updateSyncLocalData(body, budgetList)
            } else {
                callback.onError(raw = response.raw(), error = null)
            }
            callback.onComplete()
        }
    }

    override suspend fun saveEntities(entities: List<ExpenseSummary>) = withContext(dispatchers.defaultDispatcher) {
        budgetDao.saveAll(entities)
    }
}

/*
 * Sends locally unsynced custom-budget expense category records to the server and writes the
 * server's answer back into the local tables. `sync` loads the unsynced rows, and `toJsonArray`
 * serializes them through the lazily built converter before posting them. On a successful
 * response, `updateSyncLocalData` copies the returned ids onto the same objects and then stores
 * modification dates. `parseModels` and `saveEntities` handle incoming records. Errors during
 * parsing and serialization are recorded to Crashlytics and swallowed, so callers can receive
 * shorter lists than they passed in.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.network.api.SyncApi
import app.repository.CustomBudgetDatabase
import app.repository.CustomBudgetExpenseCategoryDb
import app.database2.ExpenseTypeDao
import app.sync.json.CustomBudgetCategoryConverter
import br.com.lanvato.models.CustomBudgetExpenseCategory
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse
import java.util.UUID

class CustomBudgetExpenseCategorySync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository,
) : EntitySync<CustomBudgetExpenseCategory> {
    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val database = CustomBudgetExpenseCategoryDb.getInstance(context)
    private val tipoDespesaDAO = ExpenseTypeDao.getInstance(context)
    private val customBudgetDao: CustomBudgetDatabase =
        CustomBudgetDatabase.getInstance(context)

    /**
     * Created on first use, sharing the three DAOs above so conversion can reach related expense
     * types and budgets.
     */
    private val mapper by lazy {
        CustomBudgetCategoryConverter(
            database,
            tipoDespesaDAO,
            customBudgetDao,
        )
    }

    override fun parseModels(jsonArray: JsonArray): List<CustomBudgetExpenseCategory> {
        val list = mutableListOf<CustomBudgetExpenseCategory>()
        // The whole loop sits inside one `runCatching`, so the first bad element ends parsing:
        // with five elements and a failure on the third, two models are returned.
        runCatching {
            jsonArray.forEach {
                val json = it.asJsonObject
                list.add(mapper.fromJson(json))
            }
        }.onFailure {
            crashlytics.recordException(it)
        }

        return list
    }

    override fun saveLastSync(category: String, data: String) {
        // The label, the given data and the current unsynced payload are joined into a single
        // exception message and recorded to Crashlytics.
        val message = data + " | " + toJsonArray(database.findUnsynced()).toString()
        val exception = SyncException(category + message)
        crashlytics.recordException(exception)
    }

    fun toJsonArray(items: List<CustomBudgetExpenseCategory>): JsonArray {
        val jsonArray = JsonArray()

        runCatching {
            items.forEach { item ->
                if (item.uniqueId.isNullOrEmpty() && item.idWeb == 0) {
                    item.uniqueId = UUID.randomUUID().toString()
                    database.update(item)
                }
                jsonArray.add(mapper.toJson(item))
            }
        }.onFailure {
            crashlytics.recordException(it)
        }

        return jsonArray
    }

    override val entityName: String
        get() = "orcamentosPersonalizadosTipoDespesa"

    override val api: SyncApi
        get() = syncRequest

    override val dateRepository: AuthRepository
        get() = syncRepository

    override suspend fun saveEntities(items: List<CustomBudgetExpenseCategory>) = withContext(dispatchers.default) {
        database.saveAllSynced(items)
    }

    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.default) {
            val items = database.findUnsynced()
            val json = toJsonArray(items)

            // An empty array completes without a network call. If serialization stopped early, the
            // array can hold fewer entries than `items`.
            if (json.size() > 0) {
                runCatching {
                    api.synchronizeCustomBudgetsTypeExpense(json)
                        .awaitResponse()
                }.onSuccess { response ->
                    if (response.isSuccessful) {
                        // A null body skips the local update, but `onComplete` still runs.
                        val array = response.body() as JsonArray?
                        updateSyncLocalData(array, items)
                    } else {
                        // A non-successful response reports the error and then still falls through
                        // to `onComplete` below.
                        callback.onError(response.raw(), null)
                    }
                    callback.onComplete()
                }.onFailure {
                    // A thrown exception reports only `onError`, and `onComplete` is not called.
                    callback.onError(null, it)
                }
            } else callback.onComplete()
        }
    }

    suspend fun updateSyncLocalData(array: JsonArray?, list: List<CustomBudgetExpenseCategory>) =
        withContext(dispatchers.default) {
            if (array != null) {

                runCatching {
                    // Response elements are paired with the sent items by position, so element 0
                    // updates `list[0]`. If there are more elements than items, `get` throws and
                    // `runCatching` ends the loop without saving dates.
                    array.forEachIndexed { index, jsonElement ->
                        val json = jsonElement.asJsonObject
                        val idWeb = json.get("id").getIntOrDefault()
                        val uniqueId = json.get("uniqueId").getStringOrDefault()

                        val categoryPersonalized = list.get(index)
                        categoryPersonalized.idWeb = idWeb
                        categoryPersonalized.uniqueId = uniqueId
                        categoryPersonalized.sincronizado = 1
                        // This stays true unless a referenced parent record is inactive and has
                        // been written back as unsynced.
                        var canDelete = true

                        try {
                            // When the server answers -1 for a referenced id, that record's sync state is reset
                            val tipoDespesaId =
                                json.get("tipoDespesaId").getIntOrDefault()
                            // The parent's sync fields are changed on the loaded object, but the
                            // parent is persisted only when `ativo` is 0.
                            if (tipoDespesaId == -1) {
                                val categoryExpense =
                                    tipoDespesaDAO.findByIdOrNull(categoryPersonalized.expenseCategoryId)
                                categoryExpense.sincronizado = 0
                                categoryExpense.idWeb = 0

                                if (categoryExpense.ativo == 0) {
                                    tipoDespesaDAO.update(categoryExpense)
                                    canDelete = false
                                }
                            }

                            val customBudgetId =
                                json.get("orcamentoPersonalizadoId").getIntOrDefault()
                            if (customBudgetId == -1) {
                                val customBudget =
                                    customBudgetDao.getById(categoryPersonalized.customBudgetId)
                                customBudget.sincronizado = 0
                                customBudget.idWeb = 0

                                if (customBudget.ativo == 0) {
                                    customBudgetDao.updateBudget(customBudget)
                                    canDelete = false
                                }
                            }

                            updateBaseModel(idWeb, categoryPersonalized, canDelete)
                        } catch (error: Exception) {
                            // Any exception from the lookups or updates above sets `ativo` to 1
                            // and skips `updateBaseModel`. The record is still saved below with
                            // its new ids and `sincronizado` set to 1.
                            categoryPersonalized.ativo = 1
                        }

                        database.update(categoryPersonalized)
                    }
                    array
                }.onSuccess {

                    // Dates come from the whole response array and are stored only when every
                    // element was processed without an exception escaping the loop.
                    val list =
                        extractModificationDates(array)
                    syncSaveModificationDate(list)
                }
            }
        }

    /**
     * Returns the inherited value unchanged.
     */
    override val numberOfResults: Long
        get() = super.numberOfResults
}

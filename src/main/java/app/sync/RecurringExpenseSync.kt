/*
 * Pushes locally stored fixed expenses to the sync API and writes the server's answer back to the
 * local tables. sync reads every expense, serializes it through toJsonArray, which first gives new
 * records a random uniqueId, then posts the array. On a successful response it hands the body to
 * updateSyncLocalData. That method matches each response element to the sent list by position,
 * copies the server ids, flags related expense types or accounts for resending, and then stores
 * modification dates. parseModels and saveEntities handle the opposite direction, turning server
 * JSON into models and saving them.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.FixedExpenseDatabase
import app.network.api.SyncApi
import app.sync.json.RecurringExpenseJsonMapper
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import br.com.lanvato.models.FixedExpense
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class RecurringExpenseSync(context: Context,override val api: SyncApi, override val dateRepository: AuthRepository
) : EntitySync <FixedExpense >{

    override val entityName: String get() = "despesaFixas"

    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    private val recurringExpenseDao = FixedExpenseDatabase.getInstance(context)
    private val expenseTypeDao = ExpenseTypeDao.getInstance(context)
    private val accountDao= CapitalSqliteRepository.getInstance(context)
    override val numberOfResults: Long get() = super.numberOfResults


    /**
     * Lazy, so the mapper is built only on first use, after the three DAOs above exist.
     */
    private val mapper by lazy { RecurringExpenseJsonMapper(recurringExpenseDao, expenseTypeDao, accountDao) }



    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            val recurringExpenseList = recurringExpenseDao.findAll()
            val jsonArray = toJsonArray(recurringExpenseList)

            // An empty array means there is nothing to send, which also happens when the first
            // item fails to map, so the callback completes without a request.
            if (jsonArray.size() <= 0) {
                callback.onComplete()
                return@launch
            }

            runCatching {
                api.synchronizeFixedExpenses(jsonArray).awaitResponse()
            }.onSuccess { response ->
                if (response.isSuccessful) {
                    updateSyncLocalData(response.body(), recurringExpenseList)
                } else {
                    callback.onError(response.raw(), null)
                }
                // Reached for both accepted and rejected responses; an exception thrown by the
                // call goes only to onError.
                callback.onComplete()
            }.onFailure {
                callback.onError(null, it)
            }
        }
    }

    /**
     * Records with no uniqueId and idWeb 0 are treated as never sent: they get a random UUID,
     * saved before mapping so the local row and the payload carry the same id. Any exception stops
     * the loop and is logged, so the returned array holds only the items mapped before it.
     */
    fun toJsonArray(items: List<FixedExpense>): JsonArray {
        val jsonArray = JsonArray()
        try {
            items.forEach {
                if (it.uniqueId.isNullOrEmpty() && it.idWeb == 0) {
                    it.uniqueId = UUID.randomUUID().toString()
                    recurringExpenseDao.update(it)
                }
                jsonArray.add(mapper.toJson(it))
            }
        } catch (e: Throwable) {
            crashlytics.recordException(e)
        }
        return jsonArray
    }

    /**
     * As in toJsonArray, a failing element ends parsing and the list mapped so far is returned.
     */
    override fun parseModels(jsonArray: JsonArray): List<FixedExpense> {
        val recurringExpenseList = mutableListOf<FixedExpense>()

        try {
            jsonArray.forEach { jsonObject ->
                recurringExpenseList.add(mapper.fromJson(jsonObject.asJsonObject))
            }
        } catch (e: Throwable) {
            crashlytics.recordException(e)
        }

        return recurringExpenseList
    }

    override suspend fun saveEntities(list: List<FixedExpense>) {
        withContext(dispatchers.defaultDispatcher) {
            recurringExpenseDao.saveAll(list)
        }
    }

    override fun saveLastSync(category: String, data: String) {
        val list = recurringExpenseDao.findAll()
        // Building this report through toJsonArray can also assign and save uniqueIds as a side
        // effect.
        val exception = SyncException("$category$data | ${toJsonArray(list)}")
        crashlytics.recordException(exception)
    }

    suspend fun updateSyncLocalData(jsonArray: JsonArray?, localExpenses: List<FixedExpense>) {
        withContext(dispatchers.defaultDispatcher) {
            jsonArray ?: return@withContext

            runCatching {
                // Pairing is by position: element i of the response updates localExpenses[i], so
                // the server must answer in the order sent. A response longer than the list throws
                // inside runCatching, which skips the modification-date step below.
                jsonArray.forEachIndexed { index, element ->
                    val jsonObject = element.asJsonObject
                    val webId = jsonObject["id"].getIntOrDefault()
                    val uniqueId = jsonObject["uniqueId"].getStringOrDefault()

                    val localExpense = localExpenses[index]
                    localExpense.idWeb = webId
                    localExpense.uniqueId = uniqueId
                    localExpense.sincronizado = 1

                    try {
                        // A related id of -1 marks the expense type or account as unsynced again
                        var isSynced = true
                        // A -1 id means the server did not accept the expense type. Its flags are
                        // reset in memory, but the type is written back, and the expense left
                        // unsynced, only when it is inactive (ativo 0).
                        if (jsonObject["tipoDespesaId"].getIntOrDefault() == -1) {
                            val expenseType = localExpense.tipoDespesa
                            expenseType.sincronizado = 0
                            expenseType.idWeb = 0
                            if (expenseType.ativo == 0) {
                                expenseTypeDao.update(expenseType)
                                isSynced = false
                            }
                        }
                        if (jsonObject["contaId"].getIntOrDefault() == -1) {
                            val account = accountDao.findById(localExpense.idCapital)
                            account.sincronizado = 0
                            account.idWeb = 0
                            if (account.ativo == 0) {
                                accountDao.update(account)
                                isSynced = false
                            }
                        }
                        updateBaseModel(webId, localExpense, isSynced)
                    } catch (e: Exception) {
                        // If the related lookup or update throws, the expense is marked active and
                        // still saved with the server ids.
                        localExpense.ativo = 1
                    }
                    recurringExpenseDao.update(localExpense)
                }
            }.onSuccess {
                // Runs only when every element was applied without an escaping exception.
                val json = extractModificationDates(jsonArray)
                syncSaveModificationDate(json)
            }
        }
    }

}

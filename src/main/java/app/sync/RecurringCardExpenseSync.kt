/*
 * Uploads every locally stored recurring card expense and writes the server's reply back onto
 * those records. sync reads all records through recurringCardDao and converts them with
 * toJsonArray, which also gives never-synced records a UUID. It posts the array and passes the
 * reply to updateSyncLocalData, which matches reply elements to records by position. parseModels
 * and saveEntities handle the other direction, turning incoming JSON into models and storing them.
 * Conversion and parsing failures go to Crashlytics, while network outcomes go to the
 * SyncCallback.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.data.dao.AccountDataSource
import app.database2.CreditCardDatabase
import app.database2.ExpenseTypeDao
import app.database2.FixedCardExpenseDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.network.api.SyncApi
import app.repository.AccountBalanceDao
import app.repository.CategoryDao
import app.sync.json.RecurringCardExpenseConverter
import br.com.lanvato.models.CreditCardExpense
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.awaitResponse

class RecurringCardExpenseSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<CreditCardExpense> {
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    private val recurringCardDao: CategoryDao = FixedCardExpenseDao.getInstance(context)
    private val expenseTypeDao: AccountBalanceDao = ExpenseTypeDao.getInstance(context)
    private val creditCardDao: AccountDataSource = CreditCardDatabase.getInstance(context)

    /**
     * Lazy, so the converter is built on first use and gets the same three DAO instances that this
     * class writes through.
     */
    private val mapper by lazy {
        RecurringCardExpenseConverter(recurringCardDao, expenseTypeDao, creditCardDao)
    }

    override val api: SyncApi
        get() = syncRequest

    override val dateRepository: AuthRepository
        get() = syncRepository

    override val entityName: String
        get() = "despesaCartaoFixas"

    /**
     * Stops at the first element that fails and keeps what came before it, so five elements with a
     * malformed third one return two models.
     */
    override fun parseModels(jsonArray: JsonArray): List<CreditCardExpense> {
        val recurringCardExpense: MutableList<CreditCardExpense> = ArrayList<CreditCardExpense>()
        try {
            for (json in jsonArray) {
                val `object` = json.getAsJsonObject()
                recurringCardExpense.add(mapper.fromJson(`object`))
            }
        } catch (e: Throwable) {
            crashlytics.recordException(e)
        }
        return recurringCardExpense
    }

    /**
     * Does not store a date: it records a SyncException in Crashlytics carrying both arguments and
     * the JSON of every stored record, and toJsonArray may write new UUIDs while building that
     * JSON.
     */
    override fun saveLastSync(category: String, data: String) {
        val recurringCardExpenses: List<CreditCardExpense> = recurringCardDao.findAll()
        val exception: Exception =
            SyncException(category + data + " | " + toJsonArray(recurringCardExpenses))
        crashlytics.recordException(exception)
    }

    /**
     * Output order follows input order, which updateSyncLocalData relies on to match reply
     * elements by index; a failure partway returns only the leading elements already converted.
     */
    fun toJsonArray(recurringCardExpenses: List<CreditCardExpense>): JsonArray {
        val result = JsonArray()
        try {
            for (model in recurringCardExpenses) {
                // A record with no uniqueId and no server id has never been uploaded, so it gets a
                // UUID that is saved before conversion and is resent unchanged on a retry.
                if (model.uniqueId.isNullOrEmpty() && model.idWeb == 0) {
                    model.uniqueId = UUID.randomUUID().toString()
                    recurringCardDao.update(model)
                }
                val json = mapper.toJson(model)
                result.add(json)
            }
        } catch (e: Throwable) {
            crashlytics.recordException(e)
        }

        return result
    }

    override val numberOfResults: Long
        get() = super.numberOfResults

    override fun sync(callback: SyncCallback) {
        scope.launch(context = dispatchers.defaultDispatcher) {
            val recurringCardExpenses: List<CreditCardExpense> = recurringCardDao.findAll()
            val data = toJsonArray(recurringCardExpenses)
            // No network call is made when there is nothing to send, including when the first
            // record fails to convert.
            if (data.size() <= 0) {
                callback.onComplete()
                return@launch
            }

            val response: Response<*>

            // A thrown request reports through onError and returns without calling onComplete.
            try {
                response = api.synchronizeFixedCreditCardExpenses(data).awaitResponse()
            } catch (e: Throwable) {
                callback.onError(null, e)
                return@launch
            }

            // After an HTTP error, onError runs and is then followed by onComplete, because
            // onComplete runs for both branches.
            if (response.isSuccessful) {
                val body = response.body() as JsonArray?
                updateSyncLocalData(body, recurringCardExpenses)
            } else {
                callback.onError(response.raw(), null)
            }
            callback.onComplete()
        }
    }

    override suspend fun saveEntities(entities: List<CreditCardExpense>) {
        withContext(dispatchers.defaultDispatcher) {
            recurringCardDao.saveAll(entities)
        }
    }

    /**
     * Reply element i is applied to recurringCardExpenses[i], so the list must be the one that was
     * serialized for the request.
     */
    suspend fun updateSyncLocalData(
        body: JsonArray?,
        recurringCardExpenses: List<CreditCardExpense>
    ) {
        withContext(dispatchers.defaultDispatcher) {
            // A null body changes no record and saves no modification dates.
            if (body == null) return@withContext

            try {
                body.forEachIndexed { i, element ->
                    val jsonAccount = element.asJsonObject
                    val webId = jsonAccount.get("id").getIntOrDefault()
                    val uniqueId = jsonAccount.get("uniqueId").getStringOrDefault()

                    val recurringCardExpense = recurringCardExpenses[i]
                    recurringCardExpense.idWeb = webId
                    recurringCardExpense.uniqueId = uniqueId
                    recurringCardExpense.sincronizado = 1

                    // Cleared when an inactive dependency is reset here, and passed on to
                    // updateBaseModel.
                    var insertedDependentItem = true

                    try {
                        // An id of -1 marks a dependency the server does not know; reset it so it syncs again
                        val tipoDespesaId = jsonAccount.get("tipoDespesaId").getIntOrDefault()
                        // Only an inactive expense type is written through expenseTypeDao and
                        // clears the flag; an active one is changed only on the in-memory object.
                        if (tipoDespesaId == -1) {
                            recurringCardExpense.tipoDespesa.sincronizado = 0
                            recurringCardExpense.tipoDespesa.idWeb = 0
                            if (recurringCardExpense.tipoDespesa.ativo == 0) {
                                expenseTypeDao.update(recurringCardExpense.tipoDespesa)
                                insertedDependentItem = false
                            }
                        }

                        val cartaoCreditoIn = jsonAccount.get("cartaoCreditoId").getIntOrDefault()
                        if (cartaoCreditoIn == -1) {
                            recurringCardExpense.cartaoCredito.sincronizado = 0
                            recurringCardExpense.cartaoCredito.idWeb = 0
                            if (recurringCardExpense.cartaoCredito.ativo == 0) {
                                val creditCard = recurringCardExpense.cartaoCredito
                                creditCardDao.update(creditCard)
                                insertedDependentItem = false
                            }
                        }

                        updateBaseModel(webId, recurringCardExpense, insertedDependentItem)
                    } catch (ignore: Exception) {
                        recurringCardExpense.ativo = 1
                    }
                    // Saves the server id, uniqueId and synced flag whether or not the dependency
                    // step succeeded.
                    recurringCardDao.update(recurringCardExpense)
                }
            } catch (ignore: Throwable) {
                return@withContext
            }
            // Reached only after every reply element has been applied.
            this@RecurringCardExpenseSync.syncSaveModificationDate(extractModificationDates(body))
        }
    }

}

package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.database2.BudgetDatabase
import app.database2.ExpenseTypeDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Category
import app.network.api.SyncApi
import app.repository.AccountBalanceDao
import app.repository.TransactionDao
import app.sync.json.BudgetJsonConverter
import app.util2.FilterLabels
import br.com.lanvato.models.Budget
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class BudgetSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<Budget> {

    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    private val expenseTypeDAO: AccountBalanceDao = ExpenseTypeDao.getInstance(context)
    private val budgetDAO: TransactionDao = BudgetDatabase.getInstance(context)
    private val budgetConverter: BudgetJsonConverter = BudgetJsonConverter(budgetDAO, expenseTypeDAO)

    override fun sync(callback: SyncCallback) {
        // Work runs in a coroutine on the default dispatcher, so sync returns at once and the
        // outcome arrives only through the callback.
        scope.launch(dispatchers.defaultDispatcher) {
            // Every stored budget is loaded and passed on, and toJsonArray decides which of them
            // actually go into the request.
            val budgetList: List<Budget> = budgetDAO.findAll()
            // Filled by toJsonArray in the same order as the JSON array, so response element i can
            // later be matched to sentBudgets[i].
            val sentBudgets = mutableListOf<Budget>()
            val modifiedArray = toJsonArray(budgetList, sentBudgets)
            // An empty array means no budget converted; the callback completes without any network
            // call.
            if (modifiedArray.size() <= 0) {
                callback.onComplete()
                return@launch
            }
            runCatching {
                api.synchronizeBudgets(modifiedArray).awaitResponse()
            }.onSuccess { response ->
                if (response.isSuccessful) {
                    // A null body leaves local data and modification dates untouched.
                    updateSyncLocalData(response.body(), sentBudgets)
                } else {
                    // A non-successful response reports onError and then still reaches onComplete,
                    // while a thrown call reaches only onError.
                    callback.onError(response.raw(), null)
                }
                callback.onComplete()
            }.onFailure { error ->
                callback.onError(null, error)
            }
        }
    }

    override suspend fun saveEntities(entities: List<Budget>) {
        withContext(dispatchers.defaultDispatcher) {
            budgetDAO.saveAll(entities)
        }
    }

    /**
     * Returns the inherited default unchanged.
     */
    override val numberOfResults: Long
        get() = super.numberOfResults

    override val entityName: String
        get() = "orcamentos"

    override val api: SyncApi   get() = syncRequest

    override val dateRepository: AuthRepository
        get() = syncRepository

    /**
     * Budgets whose converted tipoDespesa is null are dropped. An exception stops the loop, and
     * the budgets parsed before it are still returned: if the third of five elements throws, two
     * come back.
     */
    override fun parseModels(jsonArray: JsonArray): List<Budget> {
        val models = mutableListOf<Budget>()
        try {
            jsonArray.forEach {
                budgetConverter.fromJson(it.asJsonObject).apply {
                    this.takeIf { b -> b.tipoDespesa != null }?.let(models::add)
                }
            }
        } catch (throwable: Throwable) {
            // The failure is recorded to Crashlytics rather than rethrown, so callers always get a
            // list.
            crashlytics.recordException(throwable)
        }
        return models
    }

    suspend fun updateSyncLocalData(
        modelsArray: JsonArray?,
        offlineModels: List<Budget>
    ) {
        withContext(dispatchers.defaultDispatcher) {
            var lastSyncUpdated: Boolean
            // run makes modelsArray the receiver, so forEachIndexed below walks the server's
            // response array.
            modelsArray?.run {
                try {
                    var synced = true
                    forEachIndexed { index, models: JsonElement ->
                        models.asJsonObject.run {
                            val originalId = get("id").getIntOrDefault()
                            val uniqueId = get("uniqueId").getStringOrDefault()
                            // Matches by position only. A response longer than the sent list
                            // throws here, which is caught below, so the modification dates are
                            // not saved.
                            offlineModels[index].run {
                                idWeb = originalId
                                this.uniqueId = uniqueId
                                sincronizado = 1
                                // Reset for each element so one budget's outcome does not carry
                                // into the next.
                                synced = true
                                try {
                                    // A tipoDespesaId of -1 marks the category as unsynced with
                                    // idWeb 0. An inactive category is saved again, and synced
                                    // stays false, which keeps this budget active.
                                    if (get("tipoDespesaId").getIntOrDefault() == -1) {
                                        // These category changes are written to the database only
                                        // in the inactive case just below.
                                        tipoDespesa.sincronizado = 0
                                        tipoDespesa.idWeb = 0
                                        if (tipoDespesa.ativo == 0) {
                                            expenseTypeDAO.update(tipoDespesa)
                                            synced = false
                                        }
                                    }
                                    if (get("tipoDespesaId").isJsonNull)
                                        tipoDespesa = Category(FilterLabels.allLabel)
                                    // synced is false here only when the inactive-category branch
                                    // ran in this pass.
                                    updateBaseModel(originalId, this, synced)
                                    // After updateBaseModel returns, synced is true again, so
                                    // ativo is forced to 1 below only when a step in this try
                                    // threw.
                                    synced = true
                                } catch (ignored: Exception) {
                                    synced = false
                                }
                                // The budget stays active when storing the synced item failed
                                if(!synced)
                                    ativo = 1
                                budgetDAO.update(this)
                            }
                        }
                    }
                    // Reached only when every element was processed without an uncaught throw.
                    lastSyncUpdated = true
                } catch (throwable: Throwable) {
                    lastSyncUpdated = false
                }
                if (lastSyncUpdated) {
                    // Dates are extracted from the same response array and saved only after all
                    // local updates succeeded.
                    val ids = extractModificationDates(modelsArray)
                    syncSaveModificationDate(ids)
                }

            }
        }
    }

    /**
     * Ignores its inputs except to build a message: category, data, " | " and the JSON of all
     * budgets, recorded to Crashlytics as a SyncException.
     */
    override fun saveLastSync(category: String, data: String) {
        // The default sent list is discarded, but conversion can still assign and persist new
        // uniqueIds.
        val modifiedArray = toJsonArray(budgetDAO.findAll())
        val msg = category + data + " | " + modifiedArray.toString()
        val exception = SyncException(msg)
        crashlytics.recordException(exception)
    }

    /**
     * sent is filled as a side effect, and callers that need the matching budget list pass their
     * own.
     */
    fun toJsonArray(items: List<Budget>, sent: MutableList<Budget> = mutableListOf()): JsonArray {
        val budgetArray = JsonArray()
        // A conversion failure is reported and skips only that budget; the others are still
        // added to the array, and sent lists the budgets in the array's order.
        items.forEach {
            runCatching {
                // Only a budget with no uniqueId and an idWeb of 0 gets a new random UUID. It is
                // saved before conversion so the stored row and the sent JSON carry the same
                // value.
                if (it.uniqueId.isNullOrEmpty() && it.idWeb == 0) {
                    it.uniqueId = UUID.randomUUID().toString()
                    budgetDAO.update(it)
                }
                budgetArray.add(budgetConverter.toJson(it))
                sent.add(it)
            }.onFailure { error -> crashlytics.recordException(error) }
        }
        return budgetArray
    }
}

/*
 * Uploads unsynced credit-card expenses to the server in batches and writes the server's reply
 * back into the local store. On its first call, sync splits the unsynced bills into batches of
 * size 500. It sends one batch per call, turning it into JSON through toJsonArray. The reply goes,
 * together with the items actually serialized, to updateSyncLocalData, and sync then calls itself
 * for the next batch. The batchIndex and batches fields are shared across these recursive calls.
 * parseModels and saveEntities handle the download direction.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.config.SettingsStore
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.data.dao.AccountDataSource
import app.repository.AccountBalanceDao
import app.database2.ExpenseTypeDao
import app.database2.FixedCardExpenseDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Expense
import app.network.api.SyncApi
import app.sync.json.ExpenseConverter
import app.util2.AppUtils
import app.util2.DateUtils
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

class CardExpenseSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<Expense>, KoinComponent {
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()


    private val tipoDespesaDao: AccountBalanceDao = ExpenseTypeDao.getInstance(context)

    private val cartaoCreditoDao: AccountDataSource = CreditCardDatabase.getInstance(context)

    private val cardExpenseDao: CardExpenseDao = CardExpenseDao.getInstance(context)

    private val accountDao: FixedCardExpenseDao = FixedCardExpenseDao.getInstance(context)


    /**
     * One converter, built from the four DAOs, is used both to read server JSON and to write
     * upload JSON.
     */
    private val cardExpenseMapper: ExpenseConverter =
        ExpenseConverter(tipoDespesaDao, cartaoCreditoDao, cardExpenseDao, accountDao)

    /**
     * Settings are injected lazily through Koin and read only via the preferences getter.
     */
    private val lazyPreferences: Lazy<SettingsStore> = inject()

    /**
     * Position of the next batch to send; sync re-partitions the unsynced bills only while this is
     * 0.
     */
    private var batchIndex: Int = 0

    private var batches: List<List<Expense>> = emptyList()

    /**
     * Each element is converted on its own. A failing element is recorded to Crashlytics and
     * skipped, so the result can be shorter than the input.
     */
    override fun parseModels(jsonArray: JsonArray): List<Expense> {
        val expenses = mutableListOf<Expense>()
        jsonArray.forEach {
            try {
                val jsonObject = it.asJsonObject
                val expense = cardExpenseMapper.fromJson(jsonObject)
                expenses.add(expense)
            } catch (e: Throwable) {
                crashlytics.recordException(e)
            }
        }
        return expenses
    }

    /**
     * Stores no date; it records a SyncException to Crashlytics carrying category, data and the
     * JSON of every currently unsynced bill.
     */
    override fun saveLastSync(category: String, data: String) {

        val cardExpenses = cardExpenseDao.getUnsyncedBills()
        val message = "$category$data | ${toJsonArray(cardExpenses)}"
        crashlytics.recordException(SyncException(message))
    }

    override val entityName: String get() = "despesaCartaos"


    fun toJsonArray(items: List<Expense>): JsonArray = toJsonArray(items, mutableListOf())

    /**
     * Every converted item is appended to sent in the same order as the array, so reply entry n in
     * updateSyncLocalData refers to sent[n].
     */
    private fun toJsonArray(items: List<Expense>, sent: MutableList<Expense>): JsonArray {
        val jsonArray = JsonArray()

        items.forEach {
            val calendar = DateUtils.toCalendar(it.data)

            // Items dated before 1900 are only sent when isFirstRun() is set
            if (calendar.get(Calendar.YEAR) >= 1900 || preferences.isFirstRun()) {
                // A bill with neither uniqueId nor idWeb gets a random UUID, saved before
                // conversion so the local row and the sent JSON share that key.
                if (it.uniqueId.isNullOrEmpty() && it.idWeb == 0) {
                    it.uniqueId = UUID.randomUUID().toString()
                    cardExpenseDao.updateBill(it)
                }
                try {
                    jsonArray.add(cardExpenseMapper.toJson(it))
                    sent.add(it)
                } catch (e: Throwable) {
                    crashlytics.recordException(e)
                }
            }
        }
        return jsonArray
    }

    private val preferences: SettingsStore
        get() = lazyPreferences.value

    /**
     * Reply entries are matched to items by position, so items must be the sent list from
     * toJsonArray; a null reply changes nothing.
     */
    suspend fun updateSyncLocalData(idsLanvato: JsonArray?, items: List<Expense>) =
        withContext(dispatchers.getDefaultDispatcher()) {
            if (null == idsLanvato) {
                return@withContext
            }

            val result = runCatching {
                for ((registro, i) in idsLanvato.withIndex()) {
                    val jsonObject = i.asJsonObject

                    val idWeb: Int = jsonObject["id"].getIntOrDefault()
                    val uniqueId = jsonObject["uniqueId"].getStringOrDefault()


                    // If the reply has more entries than items, this throws and runCatching marks
                    // the whole pass as failed, so no modification dates are saved.
                    val expense = items[registro]
                    expense.idWeb = idWeb
                    expense.uniqueId = uniqueId
                    expense.sincronizado = 1

                    try {
                        var update = true

                        // An id of -1 marks the type as unsynced with idWeb 0 so it is sent again.
                        // An inactive type is saved and update is turned off for
                        // updateLocalItem.
                        if (jsonObject["tipoDespesaId"].getIntOrDefault() == -1) {
                            expense.tipoDespesa.sincronizado = 0
                            expense.tipoDespesa.idWeb = 0
                            if (expense.tipoDespesa.ativo == 0) {
                                tipoDespesaDao.update(expense.tipoDespesa)
                                update = false
                            }
                        }
                        if (jsonObject["cartaoCreditoId"].getIntOrDefault() == -1) {
                            expense.cartaoCredito.sincronizado = 0
                            expense.cartaoCredito.idWeb = 0
                            if (expense.cartaoCredito.ativo == 0) {
                                cartaoCreditoDao.update(expense.cartaoCredito)
                                update = false
                            }
                        }
                        val id: Int = jsonObject["id"].getIntOrDefault()
                        updateBaseModel(id, expense, update)

                    } catch (_: Exception) {
                        // If any update above throws, the bill is set active and is still saved by
                        // the next line.
                        expense.ativo = 1
                    }
                    cardExpenseDao.updateBill(items[registro])
                }
            }

            when {
                // Modification dates from the reply are saved only when every entry was processed
                // without an uncaught error.
                result.isSuccess -> syncSaveModificationDate(extractModificationDates(idsLanvato))
            }
        }

    override val numberOfResults: Long
        get() = super.numberOfResults

    override val api: SyncApi
        get() = syncRequest


    override val dateRepository: AuthRepository
        get() = syncRepository

    override fun sync(callback: SyncCallback) {

        scope.launch(dispatchers.getDefaultDispatcher()) {
            if (batchIndex == 0) {
                batches = AppUtils.partition(cardExpenseDao.getUnsyncedBills(), 500)
            }
            // With no unsynced bills, or every batch handled, the callback completes at once.
            if (batches.isEmpty() || batchIndex >= batches.size) {
                callback.onComplete()
                return@launch
            }
            val items = batches[batchIndex]
            val sentItems = mutableListOf<Expense>()
            val jsonArray = toJsonArray(items, sentItems)
            // When every item of the batch was left out (dated before 1900 outside first run, or
            // failed conversion), no request is made and the next batch follows.
            if (jsonArray.size() <= 0) {
                batchIndex++
                if (batches.size == batchIndex) {
                    callback.onComplete()
                } else {
                    sync(callback)
                }
                return@launch
            }

            @Suppress("TooGenericExceptionCaught")
            val response = try {
                api.synchronizeCreditCardExpenses(jsonArray).awaitResponse<JsonArray>()
            } catch (e: Throwable) {
                // A network failure reports the error and returns without advancing batchIndex, so
                // a later call resends the same batch.
                callback.onError(null, e)
                return@launch
            }
            if (response.isSuccessful) {
                val body = response.body()
                updateSyncLocalData(body, sentItems)
            } else {
                // An unsuccessful HTTP reply is reported with its raw response, yet the batch
                // still counts as done and the loop continues.
                callback.onError(response.raw(), null)
            }
            batchIndex++
            if (batches.size == batchIndex) {
                callback.onComplete()
            } else {
                sync(callback)
            }
        }
    }

    /**
     * Downloaded bills are written through the DAO on the default dispatcher.
     */
    override suspend fun saveEntities(items: List<Expense>) = withContext(dispatchers.getDefaultDispatcher()) {
        cardExpenseDao.saveBills(items)
    }
}

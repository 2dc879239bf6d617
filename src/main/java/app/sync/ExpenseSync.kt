/*
 * Uploads locally stored expenses to the sync API page by page and writes the server's answer back
 * into the local tables. sync splits the active expenses into pages when pageIndex is 0, turns one
 * page into JSON with toJsonArray, posts it, and hands the response to saveSyncedBatch.
 * saveSyncedBatch pairs each response element with the sent expense at the same position, stores
 * the returned ids, and resets linked records the server answered with -1. pageIndex and batches
 * live on the instance, so every sync call in one run shares them. parseModels goes the other way,
 * turning downloaded JSON into Expense models and dropping items that fail to map.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.config.SettingsStore
import app.database2.CapitalSqliteRepository
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.FixedExpenseDatabase
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.network.api.SyncApi
import app.sync.json.ExpenseMapper
import app.util2.AppUtils.partition
import app.util2.DateUtils
import br.com.lanvato.models.Expense
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import retrofit2.awaitResponse

/**
 * The constructor context is used only to obtain the DAO singletons held in the fields below.
 */
class ExpenseSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<Expense>, KoinComponent {

    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val despesaDao = ExpenseSqliteRepository.getInstance(context)
    private val tipoDespesaDao = ExpenseTypeDao.getInstance(context)
    private val capitalDao = CapitalSqliteRepository.getInstance(context)
    private val despesaCartaoDao = CardExpenseDao.getInstance(context)
    private val despesaFixaDao = FixedExpenseDatabase.getInstance(context)
    private val pagamentoAdiantadoDao = CreditCardDatabase.getInstance(context)
    /**
     * Resolved through Koin on first use in toJsonArray; LazyThreadSafetyMode.NONE adds no
     * locking, so that first access is not synchronized.
     */
    private val settings by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SettingsStore>()
    }
    /**
     * sync rebuilds batches only while this is 0 and increments it after each page that is
     * skipped, rejected or answered.
     */
    private var pageIndex = 0
    private val expenseMapper = ExpenseMapper(
        despesaDao,
        despesaCartaoDao,
        despesaFixaDao,
        tipoDespesaDao,
        capitalDao
    )
    /**
     * Kept between sync calls so that later pages come from the list captured when pageIndex was
     * 0.
     */
    private var batches: List<List<Expense>> = ArrayList()

    override val entityName: String get() = "despesas"

    /**
     * sent is an optional output list; saveSyncedBatch depends on it matching the array element
     * for element.
     */
    fun toJsonArray(items: List<Expense>, sent: MutableList<Expense> = mutableListOf()): JsonArray {
        val array = JsonArray()
        for (expense in items) {
            val dataF = DateUtils.toCalendar(expense.dataDaDespesa)
            // An expense dated before year 1900, for example year 1, is dropped unless
            // settings.isFirstRun() returns true.
            if (dataF.get(Calendar.YEAR) < 1900 && !settings.isFirstRun()) {
                continue
            }
            // An expense with neither a uniqueId nor an idWeb gets a random UUID before mapping,
            // so the mapped JSON already carries the new uniqueId.
            if (expense.uniqueId.isNullOrEmpty() && expense.idWeb == 0) {
                expense.uniqueId = UUID.randomUUID().toString()
                despesaDao.remove(expense)
            }
            // A mapping failure is logged and the item left out, so the array can be shorter than
            // items; sent lists the items in the array's order.
            runCatching {
                val json = expenseMapper.toJson(expense)
                array.add(json)
                sent.add(expense)
            }.onFailure { crashlytics.recordException(it) }
        }
        return array

    }

    /**
     * Each element must be a JSON object; a failing element is recorded in Crashlytics and left
     * out, so the result can hold fewer items than jsonArray.
     */
    override fun parseModels(jsonArray: JsonArray): List<Expense> {
        val despesas = mutableListOf<Expense>()
        for (item in jsonArray) {
            runCatching {
                despesas.add(expenseMapper.fromJson(item.asJsonObject))
            }.onFailure { crashlytics.recordException(it) }
        }
        return despesas
    }

    /**
     * Maps every active expense to JSON and records it in Crashlytics as a SyncException together
     * with category and data.
     */
    override fun saveLastSync(category: String, data: String) {
        val items = despesaDao.findAllActive()
        val json = toJsonArray(items)
        crashlytics.recordException(SyncException(category + data + " | " + json))
    }

    override val api: SyncApi
        get() = syncRequest

    override val dateRepository: AuthRepository
        get() = syncRepository

    /**
     * Overridden only to pass through the interface's default value.
     */
    override val numberOfResults: Long
        get() = super.numberOfResults

    /**
     * Saves the items on the default dispatcher, off the caller's thread.
     */
    override suspend fun saveEntities(items: List<Expense>) {
        withContext(dispatchers.defaultDispatcher) {
            despesaDao.saveAll(items)
        }
    }

    /**
     * A null response returns without touching anything; a response with more elements than batch
     * throws at batch[index], which runCatching catches, so no modification dates are saved.
     */
    suspend fun saveSyncedBatch(
        response: JsonArray?,
        batch: List<Expense>
    ) {
        withContext(dispatchers.defaultDispatcher) {
            if (response == null) return@withContext
            runCatching {
                response.forEachIndexed { index, element ->
                    val json = element.asJsonObject
                    val idWeb = json.get("id").getIntOrDefault()
                    val uniqueId = json.get("uniqueId").getStringOrDefault()

                    val expense = batch[index].apply {
                        this.idWeb = idWeb
                        this.uniqueId = uniqueId
                        this.sincronizado = 1
                    }
                    // Related records that came back as -1 are reset to unsynced
                    try {
                        // Set to false when a related record that was reset is inactive and gets
                        // written back; the flag then goes to updateBaseModel.
                        var isSuccess = true
                        if (json.get("tipoDespesaId").getIntOrDefault() == -1) {
                            expense.tipoDespesa.sincronizado = 0
                            expense.tipoDespesa.idWeb = 0
                            // Only a record whose ativo is 0 is written through its DAO here; an
                            // active one is reset only on the in-memory object.
                            if (expense.tipoDespesa.ativo == 0) {
                                tipoDespesaDao.update(expense.tipoDespesa)
                                isSuccess = false
                            }
                        }

                        val contaId = json.get("contaId").getIntOrDefault()
                        try {
                            // The same reset is repeated for the account, fixed expense, card bill
                            // and both card payments, each through its own DAO.
                            if (contaId == -1) {
                                val account = capitalDao.getByIndex(expense.idCapital)
                                account.sincronizado = 0
                                account.idWeb = 0
                                if (account.ativo == 0) {
                                    capitalDao.update(account)
                                    isSuccess = false
                                }
                            }

                            if (json.get("despesaFixaId").getIntOrDefault() == -1) {
                                val fixedExpense = despesaFixaDao.findByIdOrNull(expense.idDespesaFixa)
                                fixedExpense.sincronizado = 0
                                fixedExpense.idWeb = 0
                                if (fixedExpense.ativo == 0) {
                                    despesaFixaDao.update(fixedExpense)
                                    isSuccess = false
                                }
                            }

                            if (json.get("despesaCartaoId").getIntOrDefault() == -1) {
                                val bill = despesaCartaoDao.getBill(expense.idDespesaCartao)
                                bill.sincronizado = 0
                                bill.idWeb = 0
                                if (bill.ativo == 0) {
                                    despesaCartaoDao.updateBill(bill)
                                    isSuccess = false
                                }
                            }

                            if (json.get("pagamentoAvancadoCartaoId").getIntOrDefault() == -1) {
                                val advanced =
                                    pagamentoAdiantadoDao.findById(expense.idPagamentoAdiantadoCartao)
                                        ?: return@withContext
                                advanced.sincronizado = 0
                                advanced.idWeb = 0
                                if (advanced.ativo == 0) {
                                    pagamentoAdiantadoDao.update(advanced)
                                    isSuccess = false
                                }
                            }

                            if (json.get("pagamentoParcialCartaoId").getIntOrDefault() == -1) {
                                val parcial =
                                    pagamentoAdiantadoDao.findById(expense.idPagamentoParcialCartao)
                                        ?: return@withContext
                                parcial.sincronizado = 0
                                parcial.idWeb = 0
                                if (parcial.ativo == 0) {
                                    pagamentoAdiantadoDao.update(parcial)
                                    isSuccess = false
                                }
                            }

                            updateBaseModel(idWeb, expense, isSuccess)
                        } catch (e: Exception) {
                            // If resetting a related record throws, updateBaseModel is skipped and
                            // the expense is marked active; it still goes on to despesaDao.remove
                            // below.
                            expense.ativo = 1
                        }
                    } catch (e: Exception) {
                        expense.ativo = 1
                    }

                    // idCapital is replaced with the value from the returned contaId only while
                    // the linked account has ativo 1, and not when the server answers -1 (no
                    // account), whose lookup would unlink it.
                    val contaId = json.get("contaId").getIntOrDefault()
                    // For an expense whose linked account is active, a returned contaId of 12
                    // makes idCapital become capitalDao.getStatus(12).
                    if (contaId != -1 && capitalDao.getByIndex(expense.idCapital).ativo == 1) {
                        expense.idCapital = capitalDao.getStatus(contaId)
                    }
                    despesaDao.remove(expense)
                }
                response
            }.onSuccess { syncSaveModificationDate(extractModificationDates(response)) }
        }
    }

    // Sends the pending expenses in pages of 500, one page per call
    override fun sync(onSync: SyncCallback) {
        // Each call launches a new coroutine, and the next page is sent by calling sync again from
        // inside it.
        scope.launch(dispatchers.defaultDispatcher) {

            if (pageIndex == 0) {
                // Calls made while pageIndex is above 0 reuse these pages, even if the active
                // expenses changed in the meantime.
                batches = partition(despesaDao.findAllActive(), 500)
            }

            // If there are no pages, the callback completes at once without a request.
            if (batches.isEmpty() || pageIndex >= batches.size) {
                onSync.onComplete()
                return@launch
            }

            val batch = batches[pageIndex]
            val sentBatch = mutableListOf<Expense>()
            // sentBatch receives only the expenses that made it into array, in the same order.
            val array = toJsonArray(batch, sentBatch)

            // If every item of this page was skipped or failed to map, the next page is sent.
            if (array.size() <= 0) {
                pageIndex++
                if (batches.size == pageIndex) onSync.onComplete() else sync(onSync)
                return@launch
            }

            runCatching {
                api.synchronizeExpenses(array).awaitResponse()
            }.onSuccess { response ->
                if (response.isSuccessful) {
                    saveSyncedBatch(response.body(), sentBatch)
                } else {
                    // An unsuccessful HTTP response is reported, but pageIndex still advances
                    // below, so this page is not sent again in the same run.
                    onSync.onError(response.raw(), null)
                }

                pageIndex++
                if (batches.size == pageIndex) {
                    onSync.onComplete()
                } else {
                    sync(onSync)
                }
            }.onFailure { onSync.onError(null, it) }
        }
    }

    companion object
}

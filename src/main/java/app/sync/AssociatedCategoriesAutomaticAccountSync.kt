/*
 * Pushes locally stored automatic-account categories to the server and writes the server's
 * identifiers back. It also turns incoming pages into local rows and reports diagnostics to
 * Crashlytics. sync serializes each stored item through ExpenseJsonConverter, first giving a
 * random uniqueId to items that have neither id. It posts the array, then updateSyncLocalData
 * copies the returned id and uniqueId onto the sent items by position and stores modification
 * dates. Incoming pages go through parseModels and saveEntities, which replaces the whole local
 * table, while most other overrides just use the EntitySync defaults.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.data.dao.TransactionDataAccess
import app.data.dao.TransactionDataSource
import app.database2.AssociatedCategoriesDatabase
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseTypeDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.AutomaticAccountCategory
import app.network.api.SyncApi
import app.repository.AccountBalanceDao
import app.sync.json.ExpenseJsonConverter
import app.util2.DispatcherProvider
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.awaitResponse

class AssociatedCategoriesAutomaticAccountSync(
        context: Context,
        private val syncRequest: SyncApi,
        private val syncRepository: AuthRepository
) : EntitySync<AutomaticAccountCategory> {

    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    private val itemRepository: TransactionDataSource = AssociatedCategoriesDatabase.getInstance(context)
    private val accountRepository: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)
    private val settingsStore: AccountBalanceDao = ExpenseTypeDao.getInstance(context)
    /**
     * The converter shares the three stores opened above.
     */
    private val itemMapper = ExpenseJsonConverter(itemRepository, accountRepository, settingsStore)

    override val entityName: String get() = "categoriasAssociadasContaAutomatica"

    override val scope: CoroutineScope get() = super.scope

    override val api: SyncApi get() = syncRequest

    override val dateRepository: AuthRepository get() = syncRepository

    override val dispatchers: DispatcherProvider get() = super.dispatchers

    override val numberOfResults: Long get() = super.numberOfResults

    override fun loadPage(page: Int, callback: SyncCallback) {
        super.loadPage(page, callback)
    }

    /**
     * Conversion stops at the first element that throws: items converted before it are returned,
     * later ones are dropped, and the error is recorded.
     */
    override fun parseModels(jsonArray: JsonArray): List<AutomaticAccountCategory> {
        val categories: MutableList<AutomaticAccountCategory> = mutableListOf()
        try {
            for (json in jsonArray) {
                val detail = itemMapper.fromJson(json.asJsonObject)
                categories.add(detail)
            }
        } catch (ex: Throwable) {
            crashlytics.recordException(ex)
        }
        return categories
    }

    override suspend fun handleReceivedResponse(response: Response<JsonObject>, callback: SyncCallback) {
        super.handleReceivedResponse(response, callback)
    }

    override fun extractModificationDates(array: JsonArray): MutableList<String> {
        return super.extractModificationDates(array)
    }

    override suspend fun syncGeneral(jsonObject: JsonObject) {
        super.syncGeneral(jsonObject)
    }

    override suspend fun syncSaveModificationDate(dates: MutableList<String>) {
        super.syncSaveModificationDate(dates)
    }

    /**
     * Nothing is stored locally; the data string plus the whole serialized table is sent as a
     * non-fatal SyncException. Serializing can itself assign ids and write items.
     */
    override fun saveLastSync(category: String, data: String) {
        val allItems = itemRepository.getAll()
        val report = "$data | ${toJsonArray(allItems)}"
        val throwable = SyncException("$category$report")
        crashlytics.recordException(throwable)
    }

    fun toJsonArray(items: List<AutomaticAccountCategory>): JsonArray {
        val array = JsonArray()
        for (model in items) {
            // An item with a null or empty uniqueId and idWeb 0 gets a new UUID. It is saved
            // before serialization, so the stored row and the payload carry the same id.
            if (model.uniqueId.isNullOrEmpty() && model.idWeb == 0) {
                model.uniqueId = UUID.randomUUID().toString()
                itemRepository.addItem(model)
            }
            // A model whose serialization throws is skipped, so the result can be shorter than the
            // input.
            try {
                val json = itemMapper.toJson(model)
                array.add(json)
            } catch (ex: Throwable) {
                crashlytics.recordException(ex)
            }
        }
        return array
    }

    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            val allItems = itemRepository.getAll()
            val array = JsonArray()
            val sentItems: MutableList<AutomaticAccountCategory> = mutableListOf()
            for (model in allItems) {
                // Serializing one model at a time keeps sentItems index-aligned with array. If the
                // second of three fails, array has two entries and sentItems holds the first and
                // third.
                val part = toJsonArray(listOf(model))
                if (part.size() > 0) {
                    array.addAll(part)
                    sentItems.add(model)
                }
            }
            // With nothing to send, no request is made, but onComplete still runs.
            if (array.size() > 0) {
                val response = try {
                    api.synchronizeCategorysAutomaticAccount(array).awaitResponse()
                } catch (e: Throwable) {
                    // On a network exception the coroutine ends here, without onComplete.
                    callback.onError(null, e)
                    return@launch
                }
                if (response.isSuccessful) {
                    // A null body makes updateSyncLocalData return without changes.
                    val body = response.body() as JsonArray?
                    updateSyncLocalData(body, sentItems)
                } else {
                    // After an HTTP error is reported, execution falls through, so onComplete is
                    // also called.
                    callback.onError(response.raw(), null)
                }
            }
            callback.onComplete()
        }
    }

    override suspend fun saveEntities(entities: List<AutomaticAccountCategory>) {
        withContext(dispatchers.defaultDispatcher) {
            // Incoming entities replace all local rows instead of merging with them.
            itemRepository.replaceAll(entities.toMutableList())
        }
    }

    suspend fun updateSyncLocalData(array: JsonArray?, items: List<AutomaticAccountCategory>) {
        withContext(dispatchers.defaultDispatcher) {
            if (array == null) {
                return@withContext
            }

            try {
                // The response lists the items in the order they were sent
                for ((index, json) in array.withIndex()) {
                    val detail = json.asJsonObject
                    val webId = detail.get("id").getIntOrDefault()
                    val uniqueId = detail.get("uniqueId").getStringOrDefault()
                    // The response element at index i updates sentItems[i] and marks it
                    // synchronized. Any failure, including a response longer than items, stops the
                    // loop: earlier items stay saved and no modification dates are stored.
                    items[index].apply {
                        idWeb = webId
                        this.uniqueId = uniqueId
                        this.sincronizado = 1
                    }.run(itemRepository::addItem)
                }
            } catch (ex: Throwable) {
                return@withContext
            }

            // Dates are stored only after every returned item was written.
            val dates = extractModificationDates(array)
            syncSaveModificationDate(dates)
        }
    }
}

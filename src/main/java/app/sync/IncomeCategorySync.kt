/*
 * Synchronises income categories between the local database and the server in both directions.
 * Upload starts at sendCategories, which runs two passes (findUnsynced with false, then with
 * true), serialises each batch, posts it and writes the server ids back through
 * updateSyncLocalData before the callback completes. Download goes through loadPage, which pages
 * through the server list, or through syncGeneral, which takes one whole payload. Both split the
 * array into root categories and children so parents are saved before sub-categories. The DAO and
 * the lazily built mapper are shared by every path.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.database2.RevenueTypeDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.network.api.SyncApi
import app.repository.CreditCardDao
import app.sync.json.IncomeCategoryMapper
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class IncomeCategorySync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<IncomeCategory> {

    /**
     * Parse and serialisation failures are recorded here as non-fatal instead of being thrown.
     */
    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val categoryDao: CreditCardDao = RevenueTypeDao.getInstance(context)
    /**
     * Lazy, so the mapper is built on first use, with the same DAO that the saves use.
     */
    private val converter by lazy { IncomeCategoryMapper(categoryDao) }

    /**
     * Used both as the "entity" request parameter and as the key of the category array in response
     * bodies.
     */
    override val entityName: String get() = "tipoReceitas"

    override val api: SyncApi get() = syncRequest

    override val dateRepository: AuthRepository get() = syncRepository

    // Keeps only categories that have a parent (tipoReceitaPaiId set, not "null" and not 0).
    private fun selectChildCategories(array: JsonArray): JsonArray {
        val children = JsonArray()
        // The try wraps the whole loop, so an element that is not an object ends selection there
        // and only the children found before it are returned.
        try {
            for (jsonElement in array) {
                val tipoReceita = jsonElement.asJsonObject
                if (tipoReceita["tipoReceitaPaiId"].getStringOrDefault().isNotEmpty() && tipoReceita["tipoReceitaPaiId"].getStringOrDefault() != "null" && tipoReceita["tipoReceitaPaiId"].getIntOrDefault() != 0) {
                    children.add(tipoReceita)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return children
    }

    // Keeps only categories without a parent (tipoReceitaPaiId empty, "null" or 0).
    private fun selectRootCategories(array: JsonArray): JsonArray {
        val children = JsonArray()
        // As above, a bad element stops the scan and the roots collected so far are returned.
        try {
            for (jsonElement in array) {
                val tipoReceita = jsonElement.asJsonObject
                // This test is the exact negation of the child test, so each object lands in one
                // list only: "7" is a child, while "", "null" and "0" are roots.
                if (tipoReceita["tipoReceitaPaiId"].getStringOrDefault().isEmpty() || tipoReceita["tipoReceitaPaiId"].getStringOrDefault() == "null" || tipoReceita["tipoReceitaPaiId"].getIntOrDefault() == 0) {
                    children.add(tipoReceita)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return children
    }

    /**
     * A failing element is skipped, and the other categories are still returned.
     */
    override fun parseModels(jsonArray: JsonArray): List<IncomeCategory> {
        val categories = ArrayList<IncomeCategory>()
        for (jsonElement in jsonArray) {
            try {
                val transaction = jsonElement.asJsonObject
                categories.add(converter.fromJson(transaction))
            } catch (e: Throwable) {
                crashlytics.recordException(e)
            }
        }
        return categories
    }

    override suspend fun saveEntities(entities: List<IncomeCategory>) {
        // Runs on the default dispatcher so the DAO write stays off the calling thread.
        withContext(dispatchers.defaultDispatcher) {
            categoryDao.saveAll(entities)
        }
    }

    /**
     * This is the page size: it is sent with each request and compared against the returned count
     * to detect the last page.
     */
    override val numberOfResults: Long get() = super.numberOfResults

    override fun sync(callback: SyncCallback) {
        sendCategories(false, callback)
    }

    override fun loadPage(page: Int, callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            val params = HashMap<String, Any>()
            params["entity"] = entityName
            params["page"] = page
            params["numberOfResults"] = numberOfResults

            // A transport failure is reported with no response and ends paging.
            val response = try {
                api.synchronizeByEntity(params).awaitResponse()
            } catch (e: Throwable) {
                callback.onError(null, e)
                return@launch
            }

            return@launch if (!response.isSuccessful) {
                callback.onError(response.raw(), null)
            } else {
                try {
                    // A missing body or a missing array throws here and is reported below as an
                    // error with the raw response.
                    val jsonArray: JsonArray = response.body()!!.getAsJsonArray(entityName)
                    // Root categories are saved before their sub-categories.
                    val categories = parseModels(selectRootCategories(jsonArray))
                    saveEntities(categories)

                    val subCategories = parseModels(selectChildCategories(jsonArray))
                    saveEntities(subCategories)
                    syncSaveModificationDate(extractModificationDates(jsonArray))

                    // With numberOfResults 50, a page of 50 loads the next page, while 37 or 0
                    // ends the sync.
                    if (jsonArray.size() < numberOfResults) {
                        return@launch callback.onComplete()
                    }
                    // Each further page starts in a new coroutine from here.
                    loadPage(page + 1, callback)
                } catch (e: Exception) {
                    callback.onError(response.raw(), null)
                }

            }
        }
    }

    /**
     * The first call uses sendOld false, and the second pass with true is the one that finishes
     * the callback.
     */
    fun sendCategories(sendOld: Boolean, callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            val categories = categoryDao.findUnsynced(sendOld)
            val jsonArray = serializeCategories(categories)

            // With nothing to send, the code skips to the second pass, or completes if that pass
            // is already running.
            if (jsonArray.size() <= 0) {
                val result: Unit = if (sendOld) callback.onComplete() else sendCategories(true, callback)
                return@launch result
            }

            val myCallback = try {
                api.synchronizeIncomeTypes(jsonArray).awaitResponse()
            } catch (e: Throwable) {
                callback.onError(null, e)
                return@launch
            }

            if (myCallback.isSuccessful) {
                // The local rows are updated before the next pass, so they are no longer returned
                // by findUnsynced.
                updateSyncLocalData(myCallback.body(), categories)
            } else {
                callback.onError(myCallback.raw(), null)
            }

            if (sendOld) {
                callback.onComplete()
            } else {
                sendCategories(true, callback)
            }
        }
    }

    /**
     * Response entries are matched to categories by position. A longer response makes
     * categories[i] throw, and runCatching stops there: earlier rows stay updated and no
     * modification dates are saved.
     */
    suspend fun updateSyncLocalData(array: JsonArray?, categories: List<IncomeCategory>) {
        withContext(dispatchers.defaultDispatcher) {
            if (array == null) {
                return@withContext
            }
            runCatching {
                for (i in 0 until array.size()) {
                    val resultAccount = array[i].asJsonObject

                    val id = resultAccount["id"].getIntOrDefault()
                    val resultUUID = resultAccount["uniqueId"].getStringOrDefault()
                    val entity = categories[i].apply {
                        idWeb = id
                        uniqueId = resultUUID
                        sincronizado = 1
                    }

                    // An entry whose id reads as 0 still marks the category active.
                    if (entity.idWeb == 0) {
                        entity.ativo = 1
                    }

                    categoryDao.update(entity)
                }
                // Returning the array lets onSuccess run only when every entry was updated.
                array
            }.onSuccess {
                syncSaveModificationDate(extractModificationDates(array))
            }
        }
    }

    fun serializeCategories(items: List<IncomeCategory>): JsonArray {
        val jsonArray = JsonArray()
        try {
            for (transaction in items) {
                val uniqueId = transaction.uniqueId
                // A category that is new on both sides gets a random uniqueId, saved before
                // sending, so a retry reuses the same identifier.
                if (uniqueId.isNullOrEmpty() && transaction.idWeb == 0) {
                    transaction.uniqueId = UUID.randomUUID().toString()
                    this.categoryDao.update(transaction)
                }
                jsonArray.add(converter.toJson(transaction))
            }
        } catch (e: Throwable) {
            crashlytics.recordException(e)
        }
        return jsonArray
    }

    override suspend fun syncGeneral(jsonObject: JsonObject) {
        return withContext(dispatchers.defaultDispatcher) {
            // A missing array becomes empty, so nothing is saved, but modification dates are still
            // passed on.
            val jsonArray = jsonObject.getAsJsonArray(entityName) ?: JsonArray()
            val categories = parseModels(selectRootCategories(jsonArray))
            saveEntities(categories)

            val subCategories = parseModels(selectChildCategories(jsonArray))
            saveEntities(subCategories)
            syncSaveModificationDate(extractModificationDates(jsonArray))
        }
    }

    /**
     * Records the category, the data and both unsynced sets as one non-fatal exception;
     * serialising them can also assign and store new uniqueIds.
     */
    override fun saveLastSync(category: String, data: String) =
        with(StringBuilder()) {
            append(category)
            append("$data | ")
            append(serializeCategories(categoryDao.findUnsynced(true)))
            append(" | ")
            append(serializeCategories(categoryDao.findUnsynced(false)))
            crashlytics.recordException(SyncException(toString()))
        }
}

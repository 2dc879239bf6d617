/*
 * Exchanges automatic card-category associations between the local database and the sync API.
 * sync() serializes each local item, posts the batch and, on success, updateSyncLocalData writes
 * the server id and uniqueId back into each sent item by position, then stores the server
 * modification dates. parseModels and saveEntities go the other way, turning server JSON into
 * models and replacing local items. toJsonArray serves both sync and saveLastSync and may itself
 * write to the DAO.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.database2.CardCategoryDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseTypeDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.AutomaticCardCategory
import app.network.api.SyncApi
import app.sync.json.CardExpenseJsonConverter
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class AssociatedCategoriesCardSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<AutomaticCardCategory> {

    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val itemDao = CardCategoryDao.getOrCreate(context)
    private val categoryDao = ExpenseTypeDao.getInstance(context)
    private val converter = CardExpenseJsonConverter(itemDao, categoryDao, CreditCardDatabase.getInstance(context))

    override val entityName: String get() = "categoriasAssociadasCartaoAutomatico"

    override val api: SyncApi get() = syncRequest

    override val dateRepository: AuthRepository get() = syncRepository

    /**
     * Conversion runs inside one try, so the first failing element stops the loop: it and every
     * later element are dropped, the error goes to Crashlytics, and the items converted so far are
     * returned.
     */
    override fun parseModels(jsonArray: JsonArray): List<AutomaticCardCategory> {
        val list = mutableListOf<AutomaticCardCategory>()

        try {

            for (jsonElement in jsonArray) {
                val item = jsonElement.asJsonObject
                list.add(converter.fromJson(item))
            }

        } catch (e: Throwable) {
            crashlytics.recordException(e)
        }

        return list
    }

    /**
     * Stores nothing locally; it reports category, data and the JSON of every local item as a
     * SyncException, and building that JSON can assign and persist UUIDs.
     */
    override fun saveLastSync(category: String, data: String) {
        val error = StringBuilder()
            .append(category)
            .append(data)
            .append(" | ")
            .append(this.toJsonArray(itemDao.getAll()))
            .toString()
        val throwable = SyncException(error)
        crashlytics.recordException(throwable)
    }

    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.getDefaultDispatcher()) {
            val allItems = itemDao.getAll()
            val jsonArray = JsonArray()
            val sentItems = mutableListOf<AutomaticCardCategory>()
            // Converting one item at a time keeps sentItems aligned index by index with jsonArray,
            // since an item whose conversion fails is left out of both; updateSyncLocalData
            // depends on that alignment.
            for (item in allItems) {
                val itemJson = this@AssociatedCategoriesCardSync.toJsonArray(listOf(item))
                if (itemJson.size() > 0) {
                    jsonArray.addAll(itemJson)
                    sentItems.add(item)
                }
            }

            if (jsonArray.size() <= 0) {
                callback.onComplete()
                return@launch
            }

            // A thrown request reports onError and returns without onComplete, while an
            // unsuccessful HTTP response reports onError and still reaches onComplete.
            val response = try {
                api.synchronizeCategorysAutomaticCard(jsonArray).awaitResponse()
            } catch (throwable: Throwable) {
                callback.onError(null, throwable)
                return@launch
            }

            if (response.isSuccessful) {
                updateSyncLocalData(response.body(), sentItems)
            } else {
                callback.onError(response.raw(), null)
            }

            callback.onComplete()
        }
    }

    override suspend fun saveEntities(items: List<AutomaticCardCategory>) {
        withContext(dispatchers.getDefaultDispatcher()) {
            itemDao.replaceAll(items.toMutableList())
        }
    }

    override val numberOfResults: Long get() = super.numberOfResults

    suspend fun updateSyncLocalData(
        jsonArray: JsonArray?,
        localItems: List<AutomaticCardCategory>
    ) {
        withContext(dispatchers.getDefaultDispatcher()) {
            if (jsonArray == null) {
                return@withContext
            }
            // Any failure, such as a reply longer than localItems, stops the loop: items already
            // saved stay saved, but no modification dates are stored.
            try {
                for ((index, jsonElement) in jsonArray.withIndex()) {
                    val obj = jsonElement.asJsonObject
                    val webId = obj.get("id").getIntOrDefault()
                    val uniqueId = obj["uniqueId"].getStringOrDefault()

                    // Matches by position, e.g. sent [A, B] with reply [{id:5}, {id:9}] gives
                    // A.idWeb 5 and B.idWeb 9.
                    val item = localItems[index]
                    item.idWeb = webId
                    item.uniqueId = uniqueId
                    item.sincronizado = 1

                    itemDao.addItem(item)
                }
            } catch (ignored: Throwable) {
                return@withContext
            }

            val serverTimestamps = extractModificationDates(jsonArray)
            syncSaveModificationDate(serverTimestamps)
        }
    }

    fun toJsonArray(items: List<AutomaticCardCategory>): JsonArray {
        val jsonArray = JsonArray()

        for (item in items) {
            // Only items with neither a uniqueId nor a web id get a UUID, saved at once so later
            // calls reuse it.
            if (item.uniqueId.isNullOrEmpty() && item.idWeb == 0) {
                item.uniqueId = UUID.randomUUID().toString()
                itemDao.addItem(item)
            }
            try {

                // A failing item is recorded and skipped, so the result can be shorter than items.
                jsonArray.add(converter.toJson(item))

            } catch (e: Throwable) {
                crashlytics.recordException(e)
            }
        }

        return jsonArray
    }

}

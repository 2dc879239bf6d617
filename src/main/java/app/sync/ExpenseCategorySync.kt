/*
 * Keeps expense categories in step with the server in both directions: it pulls them page by page
 * by entity name and pushes local ones back. Downloaded JSON is split into root and child
 * categories, parsed through the mapper and saved through the DAO, with roots saved first. Uploads
 * run in two passes, unpaid categories and then paid ones. The server's answer is matched to the
 * sent categories by position to store web ids. Modification dates from the JSON are saved after
 * each downloaded page and after each fully processed upload answer.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.database2.ExpenseTypeDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Category
import app.network.api.SyncApi
import app.sync.json.ExpenseCategoryMapper
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class ExpenseCategorySync(
    context: Context,
    private val syncRequest: SyncApi,
    override val dateRepository: AuthRepository
) : EntitySync<Category> {

    private val crashlytics = FirebaseCrashlytics.getInstance()
    /**
     * The same DAO is used directly here and is also handed to the mapper.
     */
    val tipoDespesaDao = ExpenseTypeDao.getInstance(context)
    private val categoryMapper by lazy { ExpenseCategoryMapper(tipoDespesaDao) }

    /**
     * Items that fail to map are recorded in Crashlytics and dropped, so the result can be shorter
     * than the array while the remaining items keep their order.
     */
    override fun parseModels(jsonArray: JsonArray): List<Category> {
        val categories = mutableListOf<Category>()

        for (item in jsonArray) {
            try {
                val c = categoryMapper.fromJson(item.asJsonObject)
                categories.add(c)
            } catch (t: Throwable) {
                crashlytics.recordException(t)
            }
        }

        return categories
    }

    /**
     * Delegates to the interface default. The value is both the page size sent in loadPage and the
     * threshold that ends paging.
     */
    override val numberOfResults: Long get() = super.numberOfResults

    /**
     * A sync here only uploads: it starts the unpaid pass of sendCategories, which chains to the
     * paid pass and then reports to the callback.
     */
    override fun sync(callback: SyncCallback) {
        sendCategories(false, callback)
    }

    override val entityName: String get() = "tipoDespesas"

    /**
     * A missing array under entityName is treated as empty, so both saves receive empty lists.
     */
    override suspend fun syncGeneral(jsonObject: JsonObject) = withContext(dispatchers.defaultDispatcher) {
        val jsonResponseArray = jsonObject.getAsJsonArray(entityName) ?: JsonArray()

        // Categorias raiz são salvas antes das subcategorias
        saveEntities(parseModels(jsonResponseArray.roots()))
        saveEntities(parseModels(jsonResponseArray.children()))
        syncSaveModificationDate(extractModificationDates(jsonResponseArray))
    }

    override suspend fun saveEntities(models: List<Category>) = withContext(dispatchers.defaultDispatcher) {
        tipoDespesaDao.saveAll(models)
    }

    /**
     * Each page runs in its own coroutine and starts the next one by calling itself. The chain
     * therefore ends at the first error or when a short page arrives.
     */
    override fun loadPage(startPage: Int, callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            val params = hashMapOf<String, Any>()
            params["entity"] = entityName
            params["page"] = startPage
            params["numberOfResults"] = numberOfResults

            val responseReceived = try {
                // A thrown call error reaches the callback with no raw response, while an HTTP
                // error below passes the raw response and no throwable.
                api.synchronizeByEntity(params).awaitResponse()
            } catch (t: Throwable) {
                callback.onError(null, t)
                return@launch
            }

            if (!responseReceived.isSuccessful) {
                callback.onError(responseReceived.raw(), null)
                return@launch
            }

            try {
                val responseBody = responseReceived.body()
                val jsonResponseArray = responseBody?.getAsJsonArray(entityName) ?: JsonArray()

                // Categorias raiz são salvas antes das subcategorias
                saveEntities(parseModels(jsonResponseArray.roots()))
                saveEntities(parseModels(jsonResponseArray.children()))
                syncSaveModificationDate(extractModificationDates(jsonResponseArray))

                // Verificação de fim de paginação
                if (jsonResponseArray.size() < numberOfResults) {
                    callback.onComplete()
                } else {
                    loadPage(startPage + 1, callback)
                }
            } catch (e: Exception) {
                callback.onError(responseReceived.raw(), null)
            }
        }
    }

    override val api: SyncApi get() = syncRequest

    /**
     * Only reports to Crashlytics: the message joins category and data with the JSON of paid and
     * unpaid categories. Building that JSON goes through toJsonArray, which may give new
     * categories a UUID and update them in the DAO.
     */
    override fun saveLastSync(category: String, data: String) {
        val paidCategories = toJsonArray(tipoDespesaDao.findByPaidState(true))
        val availableCategories = toJsonArray(tipoDespesaDao.findByPaidState(false))

        val message = "$category$data | $paidCategories | $availableCategories"
        crashlytics.recordException(SyncException(message))
    }

    fun sendCategories(paid: Boolean, callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            // Names of one character or less are dropped here, matching the skip in toJsonArray,
            // so payload and categories stay in the same order for updateLocalIds.
            val categories = tipoDespesaDao.findByPaidState(paid).filter { (it.nome?.length ?: 0) > 1 }

            val payload = toJsonArray(categories)
            // An empty pass still moves on: the unpaid pass goes on to the paid pass, and the paid
            // pass completes.
            if (payload.size() <= 0) {
                if (!paid) {
                    sendCategories(true, callback)
                } else {
                    callback.onComplete()
                }
                return@launch
            }

            val responseReceived = try {
                api.synchronizeExpenseTypes(payload).awaitResponse()
            } catch (t: Throwable) {
                callback.onError(null, t)
                return@launch
            }

            // An HTTP error is reported but does not stop the chain, so the callback can receive
            // onError and later onComplete from the paid pass.
            if (responseReceived.isSuccessful) {
                val jsonResponseArray = responseReceived.body()
                updateLocalIds(jsonResponseArray, categories)
            } else {
                callback.onError(responseReceived.raw(), null)
            }

            if (!paid) {
                sendCategories(true, callback)
            } else {
                callback.onComplete()
            }
        }
    }

    /**
     * A category with no uniqueId and idWeb 0 gets a random UUID, saved before it is serialized,
     * so a repeated upload sends the same id. Any throwable stops the loop and returns the items
     * added so far.
     */
    fun toJsonArray(items: List<Category>): JsonArray {
        val array = JsonArray()

        try {
            items.forEach { category ->
                if (category.nome == null || category.nome!!.length <= 1) {
                    return@forEach
                }

                if ((category.uniqueId == null || category.uniqueId!!.isEmpty()) && category.idWeb == 0) {
                    category.uniqueId = UUID.randomUUID().toString()
                    tipoDespesaDao.update(category)
                }
                array.add(categoryMapper.toJson(category))
            }
        } catch (t: Throwable) {
            crashlytics.recordException(t)
        }

        return array
    }

    /**
     * Response item i is applied to categories[i]: idWeb comes from "id" and uniqueId from
     * "uniqueId", and the category is marked sincronizado. A null body leaves everything
     * unchanged.
     */
    suspend fun updateLocalIds(
        jsonResponseArray: JsonArray?,
        categories: List<Category>
    ) = withContext(dispatchers.defaultDispatcher) {
        if (jsonResponseArray == null) return@withContext

        // Any failure here, such as a malformed item or more response items than categories, stops
        // the loop and skips saving modification dates. Categories already processed stay
        // saved.
        val completed = jsonResponseArray.runCatching {
            forEachIndexed { index, item ->
                val jsonExpenseType = item.asJsonObject

                val localId = jsonExpenseType.get("id").getIntOrDefault()
                val uniqueId = jsonExpenseType.get("uniqueId").getStringOrDefault()
                val category = categories[index]

                category.idWeb = localId
                category.uniqueId = uniqueId
                category.sincronizado = 1

                // Sem id retornado, a categoria é marcada como ativa
                if (localId == 0) {
                    try {
                        category.ativo = 1
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                tipoDespesaDao.update(category)
            }
        }.isSuccess

        if (completed) {
            syncSaveModificationDate(extractModificationDates(jsonResponseArray))
        }
    }

    /**
     * Keeps items whose tipoDespesaPaiId is a non-zero id, such as 7. A malformed item stops the
     * scan, and the children found so far are returned.
     */
    private fun JsonArray.children(): JsonArray {
        val children = JsonArray()
        try {
            for (child in this) {
                val jsonChild = child.asJsonObject
                val categoryId = jsonChild.get("tipoDespesaPaiId").getStringOrDefault()
                // An empty, "null" or 0 parent id is left out here, as roots() keeps those.
                if (categoryId.isEmpty() || categoryId == "null" || jsonChild.get("tipoDespesaPaiId").getIntOrDefault() == 0) {
                    continue
                }

                children.add(jsonChild)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return children
    }

    /**
     * The complement of children(): an item is a root when its parent id is empty, "null" or reads
     * as 0. As in children(), an exception ends the scan with a partial result.
     */
    private fun JsonArray.roots(): JsonArray {
        val roots = JsonArray()

        try {
            for (element in this) {
                val jsonRoot = element.asJsonObject
                val categoryId = jsonRoot.get("tipoDespesaPaiId").getStringOrDefault()
                if ((categoryId.isEmpty() || categoryId == "null").not()) {
                    val categoryIdInt = jsonRoot.get("tipoDespesaPaiId").getIntOrDefault()
                    if (categoryIdInt != 0) {
                        continue
                    }
                }
                roots.add(jsonRoot)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return roots
    }
}

/*
 * Pages through one entity's records from the sync API and stores them locally. loadPage launches
 * a request in scope; handleReceivedResponse then parses the entity array with parseModels and
 * saves it with saveEntities. It records a modification date in dateRepository, then either
 * completes the callback or requests the next page. Pages therefore load one after another until
 * currentPage reaches totalPages. syncGeneral runs the same parse, save and date steps on a JSON
 * object obtained elsewhere, without paging.
 */
package app.sync

import app.auth.AuthRepository
import app.extensions.getStringOrDefault
import app.model.SyncEntity
import app.network.api.SyncApi
import app.settings.AppSettings
import app.util2.DispatcherProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.awaitResponse

/**
 * Implementers supply entityName, api, dateRepository, parseModels and saveEntities; the other
 * members have defaults.
 */
interface EntitySync<T : SyncEntity> : SyncOperations {

    override val entityName: String

    val api: SyncApi
    val dateRepository: AuthRepository
    val dispatchers: DispatcherProvider
        get() = DispatcherProvider()
    /**
     * Page size sent with every request, read from AppSettings on each access because it is a
     * getter.
     */
    val numberOfResults: Long
        get() = AppSettings.syncPageLimit
    /**
     * Defaults to GlobalScope, so launched page loads are not tied to any caller's lifecycle.
     */
    val scope: CoroutineScope
        get() = GlobalScope

    suspend fun handleReceivedResponse(response: Response<JsonObject>, callback: SyncCallback) {

        withContext(dispatchers.defaultDispatcher) {

            // A non-2xx response ends the chain with the raw response and no throwable.
            if (!response.isSuccessful) {
                callback.onError(response.raw(), null)
                return@withContext
            }

            try {

                // A missing body or entity array counts as empty, so nothing is saved and no date
                // is recorded, but the paging fields are still read.
                val jsonObject: JsonObject = response.body() ?: JsonObject()
                val array: JsonArray = jsonObject.getAsJsonArray(entityName) ?: JsonArray()
                val models: List<T> = parseModels(array)
                saveEntities(models)

                val mods: MutableList<String> = extractModificationDates(array)
                syncSaveModificationDate(mods)

                // Missing or non-numeric paging fields throw and reach the catch below. For
                // example, currentPage 2 with totalPages 3 loads page 3, while 3 with 3 completes.
                val currentPage: Int = jsonObject["currentPage"].asInt
                val totalPages: Int = jsonObject["totalPages"].asInt

                if (currentPage >= totalPages) {
                    callback.onComplete()
                } else {
                    loadPage(currentPage + 1, callback)
                }

            } catch (t: Throwable) {
                callback.onError(response.raw(), null)
            }
        }
    }

    override fun loadPage(page: Int, callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {

            val queryMap: HashMap<String, Any> = HashMap()
            queryMap["entity"] = entityName
            queryMap["page"] = page
            queryMap["numberOfResults"] = numberOfResults

            val response: Response<JsonObject>
            try {
                // Network or conversion failures end the chain with no response and the throwable.
                response = api.synchronizeByEntity(queryMap).awaitResponse()
            } catch (t: Throwable) {
                callback.onError(null, t)
                return@launch
            }

            handleReceivedResponse(response, callback)
        }
    }

    suspend fun syncGeneral(
            jsonObject: JsonObject
    ) {

        withContext(dispatchers.defaultDispatcher) {
            val array: JsonArray? = jsonObject.getAsJsonArray(entityName)

            val models: List<T> = parseModels(array ?: JsonArray())
            saveEntities(models)

            val mods: MutableList<String> = extractModificationDates(array ?: JsonArray())
            syncSaveModificationDate(mods)
        }
    }

    suspend fun syncSaveModificationDate(mods: MutableList<String>) {

        withContext(dispatchers.defaultDispatcher) {

            // Only the first non-blank date in array order is stored; an empty list leaves the
            // saved date unchanged.
            val lastSync: String = mods.firstOrNull() ?: return@withContext

            dateRepository.setModificationDate(entityName, lastSync)
        }
    }

    fun extractModificationDates(array: JsonArray): MutableList<String> {
        return array
                .map {
                    // An array item that is not a JSON object throws here; items without
                    // dataModificacao are dropped.
                    it.asJsonObject.get("dataModificacao")?.getStringOrDefault()
                }
                .filterNotNull()
                .filter {
                    !it.isBlank()
                }
                .toMutableList()
    }

    /**
     * Called before the dates are extracted, so a date is recorded only after saving returns.
     */
    suspend fun saveEntities(
            list: List<T>
    )

    fun parseModels(
            array: JsonArray
    ): List<T>

    fun updateBaseModel(
            page: Int,
            baseModel: SyncEntity,
            deleted: Boolean
    ) {
        // Only page 0 changes the model: deleted sets ativo to 1, otherwise sincronizado and idWeb
        // are set to 0.
        if (page == 0) {
            if (deleted) {
                baseModel.ativo = 1
            } else {
                baseModel.sincronizado = 0
                baseModel.idWeb = 0
            }
        }
    }
}

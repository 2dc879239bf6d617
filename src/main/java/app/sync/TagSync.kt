/*
 * Uploads all locally stored tags and writes the ids the server returns back into the same local
 * rows. It can also turn server JSON into tag models and replace the local tags with them. sync
 * runs toJsonArray, the upload and then updateSyncLocalData. The write-back matches response
 * elements to uploaded tags by position, so it must receive the exact list that was serialized.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.data.dao.CardDataSource
import app.database2.TagDatabase
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Tag
import app.network.api.SyncApi
import app.sync.json.TagJsonMapper
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class TagSync(
        context: Context,
        private val syncRequest: SyncApi,
        private val syncRepository: AuthRepository
) : EntitySync<Tag> {
    private val database: CardDataSource = TagDatabase.getInstance(context)
    private val tagMapper: TagJsonMapper = TagJsonMapper(database)
    private val crashlytics = FirebaseCrashlytics.getInstance()

    override val api: SyncApi get() = syncRequest
    override val dateRepository: AuthRepository get() = syncRepository
    override val numberOfResults: Long get() = super.numberOfResults
    override val entityName: String get() = "etiquetas"

    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            val tags = database.getAll()
            val tagArray = toJsonArray(tags)

            // When there are no tags to upload, the request is skipped and completion is reported
            // at once.
            if (tagArray.size() <= 0) {
                callback.onComplete()
                return@launch
            }
            // A thrown network error reaches onFailure, which reports the error but never calls
            // onComplete. Any HTTP response, successful or not, ends with onComplete.
            runCatching {
                return@runCatching syncRequest.synchronizeTags(tagArray).awaitResponse()

            }.onFailure { ex ->
                callback.onError(raw = null, error = ex)
            }.onSuccess { response ->
                if (response.isSuccessful) {
                    val body = response.body()
                    updateSyncLocalData(body, tags)
                } else {
                    callback.onError(response.raw(), null)
                }
                callback.onComplete()
            }
        }
    }

    override fun saveLastSync(category: String, data: String) {
        // The message is the category, then the data, then the current tags. For example, category
        // "A" and data "x" give "Ax | [...]". Serializing here can also assign and store new
        // unique ids.
        val jsonTags = data + " | " + toJsonArray(database.getAll())
        crashlytics.recordException(SyncException("$category$jsonTags"))
    }

    suspend fun updateSyncLocalData(array: JsonArray?, list: List<Tag>) {
        if (array == null) return
        // Any exception stops the loop and skips saving modification dates, such as a response
        // with more elements than the uploaded list. Rows already updated keep their new values.
        runCatching {
            // The server answers in the same order as the uploaded tags
            array.forEachIndexed { index, jsonElement ->
                val json = jsonElement.asJsonObject
                val idWeb = json.get("id").getIntOrDefault()
                val uniqueId = json.get("uniqueId").getStringOrDefault()
                list[index].apply{
                    this.idWeb = idWeb
                    this.uniqueId = uniqueId
                    sincronizado = 1
                    database.update(this)
                }
            }
            return@runCatching array
        }.onSuccess { newJsonArray ->

            val savedDates = extractModificationDates(newJsonArray)
            syncSaveModificationDate(savedDates)
        }
    }

    fun toJsonArray(items: List<Tag>): JsonArray {
        val tagArray = JsonArray()
        // If anything fails, serialization stops quietly and returns only the tags added so far.
        runCatching {
            items.forEach {
                // Tags never sent to the server get a local unique id first
                if (it.uniqueId.isNullOrEmpty() && (it.idWeb == 0)) {
                    // The id is stored before serializing, so later runs and the server response
                    // use the same value.
                    it.uniqueId = UUID.randomUUID().toString()
                    database.update(it)
                }
                tagArray.add(tagMapper.toJson(it))
            }
        }
        return tagArray
    }

    override fun parseModels(jsonArray: JsonArray): List<Tag> {
        val list = mutableListOf<Tag>()
        // A malformed element is recorded and ends parsing, and the models read before it are
        // returned.
        runCatching {
            for (tag in jsonArray) {
                list.add(tagMapper.fromJson(tag.asJsonObject))
            }
        }.onFailure { crashlytics.recordException(it) }
        return list
    }

    /**
     * The replacement runs on the default dispatcher, not on the caller's thread.
     */
    override suspend fun saveEntities(list: List<Tag>) = withContext(dispatchers.defaultDispatcher) {
        database.replaceAll(list)
    }
}

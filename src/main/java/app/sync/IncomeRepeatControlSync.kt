package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.database2.IncomeDao
import app.database2.IncomeRepeatStore
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.RecordThree
import app.network.api.SyncApi
import app.sync.json.RevenueRepetitionConverter
import app.util2.AppUtils
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.awaitResponse
import java.util.UUID

/**
 * Uploads the RecordThree rows held in IncomeRepeatStore in batches and writes the ids from each
 * server response back to the local rows, reporting the outcome through a SyncCallback.
 */
class IncomeRepeatControlSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<RecordThree> {

    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val incomeRepository = IncomeRepeatStore.getInstance(context)
    private val repeatControlRepository = IncomeDao.getInstance(context)
    /**
     * Built lazily on first use by parseModels or toJsonArray and given both stores.
     */
    private val mapper by lazy {
        RevenueRepetitionConverter(incomeRepository, repeatControlRepository)
    }

    /**
     * Progress between recursive sync calls: batches is rebuilt from the store only while
     * batchIndex is 0, and batchIndex advances by one after each upload that gets a response,
     * successful or not.
     */
    var batchIndex = 0
    var batches: List<List<RecordThree>> = ArrayList()

    override val dateRepository: AuthRepository get() = syncRepository

    override val entityName: String get() = "controleRepeticaoReceitas"

    override val numberOfResults: Long get() = defaultNumberOfResults()

    /**
     * Exposes the interface default so the numberOfResults override can delegate to it.
     */
    fun defaultNumberOfResults(): Long = super.numberOfResults

    override val api: SyncApi get() = syncRequest

    /**
     * If any element fails to convert, the exception is recorded and only the rows converted
     * before it are returned.
     */
    override fun parseModels(jsonArray: JsonArray): List<RecordThree> =
        ArrayList<RecordThree>().apply {
            try {
                for (jsonElement in jsonArray) {
                    add(mapper.fromJson(jsonElement.asJsonObject))
                }
            } catch (e: Throwable) {
                crashlytics.recordException(e)
            }
        }

    /**
     * Stores nothing; it reports category, data and the whole store as JSON as a non-fatal
     * Crashlytics exception, and toJsonArray may give rows new uniqueIds and save them.
     */
    override fun saveLastSync(category: String, data: String) {
        val message = "$data | ${toJsonArray(incomeRepository.getAll().filterNotNull())}"

        crashlytics.recordException(SyncException("$category$message"))
    }

    /**
     * Each call sends one batch on the default dispatcher, then calls itself for the next. With
     * three batches, batchIndex goes 0, 1, 2, 3, and the third launch calls onComplete once it
     * equals batches.size.
     */
    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.default) {
            // Create batches once a the beginning of the process
            if (batchIndex == 0) {
                val all = incomeRepository.getAll().filterNotNull()
                batches = AppUtils.partition(all, 500)
            }

            // Covers an empty store and a call made after every batch was already sent.
            if (batches.isEmpty() || batchIndex >= batches.size) {
                callback.onComplete()
                return@launch
            }

            val batch = batches[batchIndex]

            val items = toJsonArray(batch)
            // A batch whose first row fails to serialize yields an empty array, which ends the
            // whole run, not just this batch.
            if (items.size() <= 0) {
                callback.onComplete()
                return@launch
            }

            // Send the current batch to the server
            val response: Response<JsonArray> = try {
                api.synchronizeControlRepeatIncomes(items).awaitResponse()
            } catch (e: Throwable) {
                // A network exception ends the run without advancing batchIndex, so a later call
                // starts again at the same batch.
                callback.onError(null, e)
                return@launch
            }

            if (response.isSuccessful) {
                updateSyncLocalData(response.body(), batch)
            } else {
                // An HTTP failure is reported, but the index still advances and later batches are
                // still sent, so onError can be followed by onComplete.
                callback.onError(response.raw(), null)
            }

            batchIndex++

            // Finish once every batch was sent, otherwise send the next one
            if (batches.size == batchIndex) {
                callback.onComplete()
            } else {
                sync(callback) // recursive call for remaining items
            }
        }
    }

    override suspend fun saveEntities(list: List<RecordThree>) {
        withContext(dispatchers.default) {
            incomeRepository.replaceAll(list)
        }
    }

    fun toJsonArray(items: List<RecordThree>): JsonArray = JsonArray().apply {
        try {
            items.forEach {
                // A row with no uniqueId and an idWeb of 0 gets a random UUID, which is saved
                // before the row is serialized.
                if (it.uniqueId.isNullOrEmpty() && it.idWeb == 0) {
                    it.uniqueId = UUID.randomUUID().toString()
                    incomeRepository.update(it)
                }
                add(mapper.toJson(it))
            }
        } catch (e: Throwable) {
            crashlytics.recordException(e)
        }
    }

    suspend fun updateSyncLocalData(incomes: JsonArray?, list: List<RecordThree>) {
        withContext(dispatchers.default) {
            if (incomes == null)
                return@withContext

            val success = try {
                // Response elements are matched to the batch by position, so the server must
                // answer in the order sent. A response longer than the batch throws, and the rows
                // updated before that stay updated.
                incomes.forEachIndexed { index, revenue ->
                    val incomeObject: JsonObject = revenue.asJsonObject
                    val idWeb = incomeObject["receitaId"].getIntOrDefault()
                    val uniqueId = incomeObject["uniqueId"].getStringOrDefault()

                    list[index].run {
                        this.idWeb = idWeb
                        this.uniqueId = uniqueId
                        sincronizado = 1
                        incomeRepository.update(this)
                    }
                }
                true
            } catch (e: Throwable) {
                false
            }

            if (success)
                // Modification dates are saved only when every returned element was applied.
                syncSaveModificationDate(extractModificationDates(incomes))
        }
    }
}

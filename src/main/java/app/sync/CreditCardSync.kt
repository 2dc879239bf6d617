/*
 * Synchronizes locally stored credit card wallets with the remote sync API in both directions.
 * sync reads every local card and serializes it with toJsonArray, which first gives a random
 * uniqueId to cards that have neither a uniqueId nor an idWeb. It then posts the array, and
 * updateSyncLocalData writes the server ids back onto the same list by position. parseModels and
 * saveEntities cover the inbound side. Conversion failures are sent to Crashlytics instead of
 * being thrown, so results can be partial.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.model.Wallet
import app.network.api.SyncApi
import app.sync.json.CreditCardConverter
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault

internal class CreditCardSync(
    context: Context,
    override val api: SyncApi,
    override val dateRepository: AuthRepository
) : EntitySync<Wallet> {

    override val entityName: String
        get() = "cartaoCreditos"

    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val cardDao: AccountDataSource = CreditCardDatabase.getInstance(context)
    private val tagDao: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)

    private val mapper by lazy { CreditCardConverter(tagDao, cardDao) }

    /**
     * A failing element stops the loop, and only the cards converted before it are returned. For
     * example, a failure on the third of five returns two.
     */
    override fun parseModels(jsonArray: JsonArray): List<Wallet> {
        val list = mutableListOf<Wallet>()
        runCatching {
            for (jsonElement in jsonArray) {
                val jsonObject = jsonElement.asJsonObject
                val item = mapper.fromJson(jsonObject)
                list.add(item)
            }
        }.onFailure(crashlytics::recordException)

        return list
    }

    override fun saveLastSync(category: String, data: String) {
        // Nothing is stored here; the values and a dump of all cards are reported as a non-fatal
        // SyncException. The dump can also assign uniqueIds as a side effect.
        val text = "$category$data | ${toJsonArray(cardDao.getAll())}"
        crashlytics.recordException(SyncException(text))
    }

    fun toJsonArray(items: List<Wallet>): JsonArray {
        val jsonArray = JsonArray()
        // An exception ends the loop, so the array may be shorter than items, while sync still
        // pairs the response with the full list by index.
        runCatching {
            for (item in items) {
                // Items not yet known to the server get a local unique id before upload
                val needsUniqueId = item.uniqueId.isNullOrEmpty() && item.idWeb == 0
                if (needsUniqueId) {
                    item.uniqueId = UUID.randomUUID().toString()
                    // Persisting the generated id lets later syncs reuse it instead of generating
                    // a new one.
                    cardDao.update(item)
                }
                val jsonItem = mapper.toJson(item)
                jsonArray.add(jsonItem)
            }
        }.onFailure(crashlytics::recordException)

        return jsonArray
    }

    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.default) {
            val list = cardDao.getAll()
            val jsonArray = toJsonArray(list)
            // No cards, or a failure on the first card, ends the sync without a network call.
            if (jsonArray.size() <= 0) {
                callback.onComplete()
                return@launch
            }

            runCatching {
                api.synchronizeCreditCards(jsonArray).awaitResponse()
            }.onSuccess { response ->
                if (response.isSuccessful) {
                    updateSyncLocalData(response.body(), list)
                } else {
                    callback.onError(response.raw(), null)
                }
                // Reached for both successful and HTTP-error responses, but a thrown exception
                // reaches only onError.
                callback.onComplete()
            }.onFailure {
                callback.onError(null, it)
            }
        }
    }

    override suspend fun saveEntities(list: List<Wallet>) {
        withContext(dispatchers.default) {
            cardDao.replaceAll(list)
        }
    }

    suspend fun updateSyncLocalData(array: JsonArray?, list: List<Wallet>) {
        withContext(dispatchers.default) {
            if (array == null) return@withContext

            val result = runCatching {
                array.forEachIndexed { i, jsonElement ->
                    val jsonObject = jsonElement.asJsonObject
                    val jsonId = jsonObject["id"].getIntOrDefault()
                    val uniqueId = jsonObject["uniqueId"].getStringOrDefault()
                    // Entry i must correspond to uploaded card i; a response longer than list
                    // throws here, and runCatching captures it.
                    val localItem = list[i]
                    localItem.apply {
                        idWeb = jsonId
                        this.uniqueId = uniqueId
                        sincronizado = 1
                        if (jsonId == 0) {
                            ativo = 1
                        }
                    }
                    cardDao.update(localItem)
                }

                array
            }

            // Dates are saved only if every entry was applied, but cards updated before a failure
            // keep their changes.
            result.onSuccess {
                val dates = extractModificationDates(array)
                syncSaveModificationDate(dates)
            }
        }
    }
}

/*
 * Synchronizes local accounts with the server under the entity name "contas". sync reads the
 * active accounts from the local SQLite repository, converts them to JSON, posts them through the
 * sync API and, on a successful response, writes the server-assigned ids back into those same
 * account objects. Conversion and parsing failures are reported to Crashlytics one element at a
 * time instead of stopping the batch. Server data is parsed by parseModels and stored by
 * saveEntities.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.database2.CapitalSqliteRepository
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Account
import app.network.api.SyncApi
import app.sync.json.AccountJsonConverter
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class AccountSync(
    context: Context,
    private val syncRequest: SyncApi,
    private val syncRepository: AuthRepository
) : EntitySync<Account> {

    private val capitalDao = CapitalSqliteRepository.getInstance(context)
    private val accountMapper = AccountJsonConverter(capitalDao)
    private val crashlytics = FirebaseCrashlytics.getInstance()

    override val dateRepository: AuthRepository
        get() = syncRepository

    override val entityName: String
        get() = "contas"

    override val api: SyncApi
        get() = syncRequest

    /**
     * Elements that fail to convert are reported and skipped, so an array of three elements with
     * one malformed element gives a list of two accounts.
     */
    override fun parseModels(jsonArray: JsonArray): List<Account> {
        val result = mutableListOf<Account>()
        jsonArray.forEach {
            runCatching {
                val obj = it.asJsonObject
                val account = accountMapper.fromJson(obj)
                result.add(account)
            }.onFailure { crashlytics.recordException(it) }
        }
        return result
    }

    /**
     * Nothing is stored locally here; it reports a SyncException whose message joins category,
     * data and the JSON of all active accounts. Building that JSON can also assign and store
     * unique ids, as toJsonArray does.
     */
    override fun saveLastSync(category: String, data: String) {
        val accounts = capitalDao.active.toJsonArray()
        val errorMessage = "$category$data | $accounts"
        crashlytics.recordException(SyncException(errorMessage))
    }

    fun List<Account>.toJsonArray(): JsonArray = toJsonArray(mutableListOf())

    /**
     * Only accounts whose conversion succeeds are added to sent, so sent stays index-aligned with
     * the returned array and therefore with the server's response.
     */
    private fun List<Account>.toJsonArray(sent: MutableList<Account>): JsonArray {
        val json = JsonArray()
        forEach {
            // Accounts never sent to the server get a locally generated unique id
            if (it.uniqueId.isNullOrEmpty() && it.idWeb == 0) {
                it.uniqueId = UUID.randomUUID().toString()
                // The new id is stored before conversion, so it is kept even if conversion then
                // fails.
                capitalDao.update(it)
            }
            runCatching {
                json.add(accountMapper.toJson(it))
                sent.add(it)
            }.onFailure { crashlytics.recordException(it) }

        }
        return json
    }

    override suspend fun saveEntities(list: List<Account>) = withContext(dispatchers.defaultDispatcher) {
        capitalDao.saveAll(list)
    }

    suspend fun updateSyncLocalData(jsonArray: JsonArray?, list: List<Account>) {
        withContext(dispatchers.defaultDispatcher) {
            if (jsonArray == null) return@withContext
            runCatching {
                // Response element i is applied to list[i]. If the response has more elements than
                // the list, the index error ends the loop inside runCatching, updates already made
                // stay saved, and modification dates are not stored.
                jsonArray.forEachIndexed { index, jsonElement ->
                    val jsonObject = jsonElement.asJsonObject
                    val idWeb = jsonObject["id"].getIntOrDefault()
                    val uniqueId = jsonObject["uniqueId"].getStringOrDefault()
                    val account = list[index].apply {
                        this.idWeb = idWeb
                        this.uniqueId = uniqueId
                        sincronizado = 1
                    }
                    capitalDao.update(account)
                }
            }.onSuccess {
                syncSaveModificationDate(extractModificationDates(jsonArray))
            }
        }
    }

    override fun sync(callback: SyncCallback) {
        scope.launch {
            val accounts = capitalDao.active
            val sentAccounts = mutableListOf<Account>()
            val jsonConverted = accounts.toJsonArray(sentAccounts)
            // With nothing to send, no request is made and the callback completes at once.
            if (jsonConverted.size() > 0) {
                val response = runCatching {
                    api.synchronizeAccounts(jsonConverted).awaitResponse()
                }.getOrElse {
                    callback.onError(null, it)
                    return@launch
                }
                if (response.isSuccessful) {
                    val body = response.body()
                    updateSyncLocalData(body, sentAccounts)
                    callback.onComplete()
                } else {
                    // An HTTP error passes the raw response, and the callback still completes.
                    val raw = response.raw()
                    callback.onError(raw, null)
                    callback.onComplete()
                }
            } else {
                callback.onComplete()
            }
        }
    }

    override val numberOfResults: Long
        get() = super.numberOfResults
}

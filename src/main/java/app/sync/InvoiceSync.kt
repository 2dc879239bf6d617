/*
 * Sends every locally stored invoice to the remote API and writes the server's answer back into
 * the local database. sync loads all invoices and serializes them through the lazily built
 * converter, then posts them. On a successful response it passes the returned array to
 * updateSyncLocalData, which matches each element to the sent list by position. Serializing is not
 * read-only: toJsonArray gives never-synced invoices a new uniqueId and saves it. parseModels and
 * saveEntities handle the download direction, where saveEntities replaces all stored invoices.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.data.dao.AccountDataSource
import app.data.dao.SummaryDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.database2.InvoiceDao
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Transfer
import app.network.api.SyncApi
import app.sync.json.InvoiceConverter
import br.com.lanvato.utils.SyncException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

class InvoiceSync(context: Context, private val syncRequest: SyncApi, private val syncRepository: AuthRepository) : EntitySync<Transfer> {
    override val entityName: String
        get() = "faturas"
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    private val invoiceDao: SummaryDataSource = InvoiceDao.getInstance(context)
    private val cardDao: AccountDataSource = CreditCardDatabase.getInstance(context)
    private val itemDao: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)

    /**
     * Built on first use, because the converter needs all three data sources created above.
     */
    private val converter by lazy { InvoiceConverter(invoiceDao, cardDao, itemDao) }

    override val api: SyncApi
        get() = syncRequest

    override val dateRepository: AuthRepository
        get() = syncRepository

    override val numberOfResults: Long
        get() = super.numberOfResults

    override fun saveLastSync(category: String, data: String) {
        // Serializing here runs the same UUID assignment and update as a sync.
        val lastSync = "$data | ${toJsonArray(invoiceDao.getAll())}"
        // The category, the data and the full serialized invoice list are joined into one message
        // and reported as a non-fatal Crashlytics exception.
        crashlytics.recordException(SyncException("$category$lastSync"))
    }

    override fun parseModels(jsonArray: JsonArray): List<Transfer> {
        val invoices = mutableListOf<Transfer>()

        // If one element fails to convert, the loop stops there and the invoices converted so far
        // are returned.
        runCatching {
            jsonArray.forEach {
                invoices.add(converter.fromJson(it.asJsonObject))
            }
        }.onFailure { crashlytics.recordException(it) }

        return invoices
    }

    fun toJsonArray(items: List<Transfer>): JsonArray {
        val jsonArray = JsonArray()

        runCatching {
            items.forEach { invoice ->
                if (invoice.uniqueId.isNullOrEmpty() && invoice.idWeb == 0) {
                    invoice.uniqueId = UUID.randomUUID().toString()
                    invoiceDao.update(invoice)
                }
                jsonArray.add(converter.toJson(invoice))
            }
        }.onFailure { crashlytics.recordException(it) }

        return jsonArray
    }

    override suspend fun saveEntities(data: List<Transfer>) = withContext(dispatchers.defaultDispatcher) {
        invoiceDao.replaceAll(data)
    }


    override fun sync(callback: SyncCallback) {
        scope.launch(dispatchers.defaultDispatcher) {
            val items = invoiceDao.getAll()
            val arrayData = toJsonArray(items)

            // An empty array skips the request and only completes. This happens with no invoices,
            // or when the first invoice fails to serialize.
            if (arrayData.size() > 0) {
                val result = runCatching {
                    api.synchronizeInvoices(arrayData).awaitResponse()
                }

                // An HTTP error response calls onError with the raw response and still calls
                // onComplete afterwards. A thrown exception calls only onError.
                result.onSuccess {
                    if (it.isSuccessful) {
                        val body = it.body() as JsonArray?
                        updateSyncLocalData(body, items)
                    } else {
                        callback.onError(it.raw(), null)
                    }

                    callback.onComplete()
                }

                result.exceptionOrNull()?.let {
                    callback.onError(null, it)
                }
            } else  {
                callback.onComplete()
            }
        }
    }

    suspend fun updateSyncLocalData(data: JsonArray?, items: List<Transfer>) = withContext(dispatchers.defaultDispatcher) {
        // A null body leaves local rows untouched and saves no modification dates.
        if (data == null) return@withContext

        val result = runCatching {
            // Elements are paired with items by index, so the response must keep the order of the
            // request. For example, element 2 updates items[2].
            for ((position, element) in data.withIndex()) {
                val jsonObject = element.asJsonObject

                val idWeb: Int = jsonObject["id"].getIntOrDefault()
                val uniqueId: String = jsonObject["uniqueId"].getStringOrDefault()

                val invoice = items[position]

                invoice.idWeb = idWeb
                invoice.uniqueId = uniqueId
                invoice.sincronizado = 1

                val idCardCredit = jsonObject["cartaoCreditoId"].getIntOrDefault()

                try {
                    var disabledCard = false

                    // Clears the card's sync state and saves it when it is inactive
                    if (idCardCredit == -1) {
                        val item = cardDao.getAt(idCardCredit)
                        if (item != null) {
                            item.sincronizado = 0
                            item.idWeb = 0

                            if (item.ativo == 0) {
                                cardDao.update(item)
                                disabledCard = true
                            }
                        }
                    }

                    // The third argument is true unless the card was found inactive and saved
                    // above.
                    updateBaseModel(idWeb, invoice, !disabledCard)
                } catch (e: Exception) {
                    // On failure the invoice is marked active and processing still continues with
                    // the status check.
                    invoice.ativo = 1
                }

                val status = cardDao.getStatus(idCardCredit)

                // With a card status of 0 the invoice is deleted locally. Otherwise it is saved
                // with its new idWeb, uniqueId and sincronizado of 1.
                if (status == 0) {
                    invoice.ativo = 1
                    invoiceDao.delete(invoice)
                } else {
                    invoiceDao.update(invoice)
                }
            }

            data
        }

        // Dates are saved only when every element was processed without an exception escaping the
        // loop.
        if (result.isSuccess) {
            syncSaveModificationDate(extractModificationDates(data))
        }
    }
}

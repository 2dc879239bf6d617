/*
 * Uploads a chosen file to an import endpoint as a multipart form and turns the JSON reply into
 * domain lists handed to an ImportListener. uploadFile picks the endpoint and the extra form
 * fields from the ImportRequest subclass, then enqueues the call with a callback built by
 * createCallback. That callback reads the "movimentacoes" array, filters it by movement type and
 * by "contaId", and maps the objects through the read helpers. Those helpers return null on any
 * exception, so a bad entry is dropped instead of failing the import. The object keeps two pieces
 * of shared state: the lazily resolved ImportApi and one SimpleDateFormat used by both movement
 * readers.
 */
package app.network

import android.content.ContentResolver
import android.net.Uri
import app.network.api.ImportApi
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.Receita
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.extensions.getBigDecimalOrDefault
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.extensions.toJsonArray
import app.model.Account
import app.model.Category
import okhttp3.MultipartBody
import org.koin.core.KoinComponent
import app.util2.UriRequestBody
import java.io.IOException
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Being an object, the api reference and the date format are created once and reused by every
 * upload.
 */
object MovementImporter: KoinComponent{

    /**
     * Passed to onImportSuccess. Each list may be empty, for instance when the reply body is null
     * or has no "movimentacoes" array.
     */
    data class RequestResponse(
        val incomes: List<Receita>,
        val expenses: List<Expense>,
        val capitals: List<Account>
    )

    // Interface de callback (listener) para quem chamar a importação
    interface ImportListener {
        /**
         * Called with the three parsed lists whenever a response with a success status arrives,
         * even if every list is empty.
         */
        fun onImportSuccess(result: RequestResponse)
        /**
         * Receives a string resource id: one for I/O failures, another for other failures or a
         * non-success status.
         */
        fun onImportError(errorRes: Int)
    }

    /**
     * Every request type carries the file's uri, which uploadFile sends as the "file" part.
     */
    sealed class ImportRequest(val uri: Uri?) {
        class FileRequest(uri: Uri) : ImportRequest(uri)
        class LanguageRequest(uri: Uri, idioma: String) : ImportRequest(uri) {
            val language: String = idioma
        }

        /**
         * fatura is lateinit and gets no constructor value, so it must be assigned before
         * uploadFile reads it, or Kotlin throws UninitializedPropertyAccessException. cartaoId is
         * sent as 0 when left unset.
         */
        class CardRequest protected constructor(uri: Uri) : ImportRequest(uri) {
            var cartaoId: Int = 0
            lateinit var fatura: String
        }

        /**
         * Like CardRequest, but language is also lateinit. uploadFile reads language, cartaoId and
         * fatura, so both strings must be set first.
         */
        class CardInvoiceRequest protected constructor(uri: Uri) : ImportRequest(uri) {
            var cartaoId: Int = 0
            lateinit var fatura: String
            lateinit var language: String
        }
    }

    /**
     * Resolved from Koin on first use through getApiService. LazyThreadSafetyMode.NONE runs the
     * initializer without synchronization.
     */
    private val apiServiceLazy: Lazy<ImportApi> = lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ImportApi>() }

    /**
     * Shared by readExpense and readIncome to parse "dataMovimentacao". The pattern expects a
     * date-time to the second with no zone, read in the device's default time zone, and
     * parse(String) ignores any text after the matched part.
     */
    private var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

    /**
     * Maps an account object to Account. Any exception along the way, including substring on a
     * name shorter than two characters, is caught and makes the result null.
     */
    private fun readCapital(obj: JsonObject): Account? {
        var capital: Account? = null
        try {
            capital = Account()
            // A true JSON value gives flag 1, otherwise 0.
            capital.arquivado = if (obj["arquivado"].getBooleanOrFalse()) 1 else 0
            capital.ativo = if (obj["ativo"].getBooleanOrFalse()) 0 else 1
            capital.cor = obj["cor"].getIntOrDefault()
            capital.id = obj["id"].getIntOrDefault()
            capital.nome = obj["nome"].getStringOrDefault()
            // The JSON key is "tipoConta".
            capital.tipo = obj["tipoConta"].getIntOrDefault()
            // The opening balance is zero whatever the JSON holds.
            capital.saldoInicial = BigDecimal.ZERO
            // The short code is the first two characters of the name, e.g. "Casa" gives "Ca". A
            // one-letter name throws here and the account becomes null.
            capital.sigla = (capital.nome.substring(0, 2))
        } catch (ex: Exception) {
            ex.printStackTrace()
            capital = null
        }
        return capital
    }

    /**
     * Same pattern as readCapital for expense categories. The parent id from "tipoDespesaPaiId" is
     * stored in subcategoryId.
     */
    private fun readExpenseType(obj: JsonObject): Category? {
        var type: Category? = null
        try {
            type = Category()
            type.arquivado = if (obj["arquivado"].getBooleanOrFalse()) 1 else 0
            type.ativo = if (obj["ativo"].getBooleanOrFalse()) 0 else 1
            type.cor = obj["cor"].getIntOrDefault()
            type.icon = obj["icon"].getIntOrDefault()
            type.id = obj["id"].getIntOrDefault()
            type.nome = obj["nome"].getStringOrDefault()
            type.subcategoryId = obj["tipoDespesaPaiId"].getIntOrDefault()
            type.sigla = type.nome.substring(0, 2)
        } catch (ex: Exception) {
            ex.printStackTrace()
            type = null
        }
        return type
    }

    /**
     * Income-category counterpart. The parent id is read from "tipoReceitaPaiId" into a field of
     * the same name, and a name under two characters again yields null.
     */
    private fun readIncomeType(obj: JsonObject): IncomeCategory? {
        var type: IncomeCategory? = null
        try {
            type = IncomeCategory()
            type.arquivado = if (obj["arquivado"].getBooleanOrFalse()) 1 else 0
            type.ativo = if (obj["ativo"].getBooleanOrFalse()) 0 else 1
            type.cor = obj["cor"].getIntOrDefault()
            type.icon = obj["icon"].getIntOrDefault()
            type.id = obj["id"].getIntOrDefault()
            type.nome = obj["nome"].getStringOrDefault()
            type.tipoReceitaPaiId = obj["tipoReceitaPaiId"].getIntOrDefault()
            type.sigla = (type.nome.substring(0, 2))
        } catch (ex: Exception) {
            ex.printStackTrace()
            type = null
        }
        return type
    }

    /**
     * Keeps only movements whose "tipoMovimentacao" is 0. A missing value falls to -1 and is
     * excluded. Every element must be a JSON object, since Gson's asJsonObject throws otherwise.
     */
    private fun filterExpenseMovements(array: JsonArray): JsonArray {
        val elements: MutableList<JsonElement?> = ArrayList()
        for (value in array) {
            val obj = value.asJsonObject
            if (obj["tipoMovimentacao"].getIntOrDefault(-1) == 0) {
                elements.add(value)
            }
        }
        return toJsonArray(elements)
    }

    /**
     * Keeps type 1 only, so a movement with type 2, or with no type, lands in neither this list
     * nor the expense list.
     */
    private fun filterIncomeMovements(array: JsonArray): JsonArray {
        val elements: MutableList<JsonElement?> = ArrayList()
        for (value in array) {
            val obj = value.asJsonObject
            val type = obj["tipoMovimentacao"].getIntOrDefault(-1)
            if (type == 1) {
                elements.add(value)
            }
        }
        return toJsonArray(elements)
    }

    /**
     * Selects movements whose "contaId" reads as 0 through getIntOrDefault. createCallback takes
     * accounts only from these.
     */
    private fun filterUnaccountedMovements(array: JsonArray): JsonArray {
        val elements: MutableList<JsonElement?> = ArrayList()
        for (value in array) {
            val obj = value.asJsonObject
            val accountId = obj["contaId"]
            if (accountId.getIntOrDefault() == 0) {
                elements.add(value)
            }
        }
        return toJsonArray(elements)
    }

    /**
     * Builds an Expense from a movement. Any exception, such as a ParseException from a date that
     * doesn't match dateFormat, makes it return null, and createCallback then leaves that movement
     * out.
     */
    private fun readExpense(obj: JsonObject): Expense? {
        var expense: Expense? = null
        try {
            expense = Expense()
            expense.observacao = (obj["observacao"].getStringOrDefault())
            expense.valor = obj["valor"].getBigDecimalOrDefault()
            expense.descricao = (obj["descricao"].getStringOrDefault())
            expense.dataDaDespesa = (dateFormat.parse(obj["dataMovimentacao"].getStringOrDefault()))
            // The raw id is kept even when the nested "conta" object below is absent or fails to
            // read.
            expense.idCapital = obj["contaId"].getIntOrDefault()
            // If the "tipoDespesa" or "conta" key is absent, get returns null. The expense is then
            // kept without a type or account name.
            if (obj["tipoDespesa"]?.isJsonObject == true) {
                // If readExpenseType fails, this stores null and the expense is still kept.
                expense.tipoDespesa = (readExpenseType(obj["tipoDespesa"].asJsonObject))
            }

            val capital: Account? =
                if (obj["conta"]?.isJsonObject == true) readCapital(obj["conta"].asJsonObject) else null

            // Only the account name is copied. The parsed Account itself is discarded.
            if (capital != null) {
                expense.nomeConta = (capital.nome)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            expense = null
        }
        return expense
    }

    /**
     * Income counterpart of readExpense, with the same null-on-exception rule.
     */
    private fun readIncome(obj: JsonObject): Receita? {
        var income: Receita? = null
        try {
            income = Receita()
            income.observacao = obj["observacao"].getStringOrDefault()
            income.valor = obj["valor"].getBigDecimalOrDefault()
            income.descricao = obj["descricao"].getStringOrDefault()
            income.dataReceita = dateFormat.parse(obj["dataMovimentacao"].getStringOrDefault())
            income.idCapital = obj["contaId"].getIntOrDefault()
            if (obj["tipoReceita"]?.isJsonObject == true) {
                income.tipoReceita = readIncomeType(obj["tipoReceita"].asJsonObject)
            }

            val capital: Account? =
                if (obj["conta"]?.isJsonObject == true) readCapital(obj["conta"].asJsonObject) else null

            if (capital != null) {
                // The account name goes into both nomeCapital and nomeConta.
                income.nomeCapital = capital.nome
                income.nomeConta = capital.nome
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            income = null
        }
        return income
    }

    /**
     * Builds a multipart form with the file under "file" plus fields chosen by the request
     * subclass, then enqueues the call. The listener is notified later from the callback, except
     * in the final branch, which reports before returning.
     */
    fun uploadFile(
        params: ImportRequest, listener: ImportListener,
        resolver: ContentResolver, mimeType: String?
    ) {
        val uri = params.uri
        // Every request type carries a uri, the card requests too.
        val fileName = uri!!.lastPathSegment
        val fileUri = UriRequestBody(resolver, uri, mimeType)
        // This builder is shared by the branches below, each adding its own fields before build().
        val multipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", fileName, fileUri)

        // Request class to endpoint: LanguageRequest goes to uploadExcel, CardInvoiceRequest to
        // uploadExcelCredit, CardRequest to uploadOfxCredit and FileRequest to uploadOfxDebit.
        if (params is ImportRequest.LanguageRequest) {
            val formRequestBody = multipartBody
                .addFormDataPart("language", params.language)
                .build()

            getApiService().uploadExcel(formRequestBody)
                .enqueue(createCallback(listener))
        } else if (params is ImportRequest.CardInvoiceRequest) {
            val formRequestBody = multipartBody
                .addFormDataPart("language", params.language)
                .addFormDataPart("cartaoId", params.cartaoId.toString())
                .addFormDataPart("fatura", params.fatura)
                .build()

            getApiService().uploadExcelCredit(formRequestBody)
                .enqueue(createCallback(listener))
        } else if (params is ImportRequest.CardRequest) {
            val formRequestBody = multipartBody
                .addFormDataPart("cartaoId", params.cartaoId.toString())
                .addFormDataPart("fatura", params.fatura)
                .build()

            getApiService().uploadOfxCredit(formRequestBody)
                .enqueue(createCallback(listener))
        } else if (params is ImportRequest.FileRequest) {
            val formRequestBody = multipartBody.build()

            getApiService().uploadOfxDebit(formRequestBody)
                .enqueue(createCallback(listener))
        } else {
            listener.onImportError(R.string.bad_format)
        }
    }

    /**
     * Turns the Retrofit reply into a RequestResponse. All parsing happens inside onResponse, so a
     * movement that fails to read is skipped rather than failing the import.
     */
    private fun createCallback(listener: ImportListener): Callback<JsonObject?> {
        return object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    val jsonResponse = response.body()
                    // A null body or a missing "movimentacoes" key gives an empty array, so the
                    // listener still gets success with three empty lists.
                    val movements = jsonResponse?.getAsJsonArray("movimentacoes") ?: JsonArray()

                    val unaccountedMovements: MutableList<JsonObject> = ArrayList()
                    for (item in filterUnaccountedMovements(movements)) {
                        val movement = item as? JsonObject
                        if (movement != null) {
                            unaccountedMovements.add(movement)
                        }
                    }

                    // One capital per unaccounted movement that has a "conta" object. There is no
                    // deduplication, so three movements sharing one account yield three Account
                    // entries.
                    val unaccountedCapitals: MutableList<JsonObject> = ArrayList()
                    for (movement in unaccountedMovements) {
                        val capital =
                            if (movement.get("conta")?.isJsonObject == true) movement.get("conta").asJsonObject else null
                        if (capital != null) {
                            unaccountedCapitals.add(capital)
                        }
                    }

                    val capitals: MutableList<Account> = ArrayList()
                    for (obj in unaccountedCapitals) {
                        val capital = readCapital(obj)
                        if (capital != null) {
                            capitals.add(capital)
                        }
                    }

                    // This list takes every movement with type 0. No contaId filter is applied.
                    val unaccountedExpenses: MutableList<JsonObject> = ArrayList()
                    for (item in filterExpenseMovements(movements)) {
                        val movement = item as? JsonObject
                        if (movement != null) {
                            unaccountedExpenses.add(movement)
                        }
                    }

                    val expenses: MutableList<Expense> = ArrayList()
                    for (obj in unaccountedExpenses) {
                        val expense = readExpense(obj)
                        if (expense != null) {
                            expenses.add(expense)
                        }
                    }

                    // The same holds for type 1: incomes are not restricted by contaId.
                    val unaccountedIncomes: MutableList<JsonObject> = ArrayList()
                    for (item in filterIncomeMovements(movements)) {
                        val movement = item as? JsonObject
                        if (movement != null) {
                            unaccountedIncomes.add(movement)
                        }
                    }

                    val incomes: MutableList<Receita> = ArrayList()
                    for (obj in unaccountedIncomes) {
                        val income = readIncome(obj)
                        if (income != null) {
                            incomes.add(income)
                        }
                    }

                    listener.onImportSuccess(RequestResponse(incomes, expenses, capitals))
                } else {
                    // A non-success HTTP status gets the same message as a non-I/O failure, and
                    // the body is not read.
                    listener.onImportError(R.string.erro_import_file)
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                // Retrofit reports network problems as IOException, which maps to the
                // no-connection message.
                if (t is IOException) {
                    listener.onImportError(R.string.sem_internet)
                } else {
                    listener.onImportError(R.string.erro_import_file)
                }
            }
        }
    }

    /**
     * The first call triggers the Koin lookup in apiServiceLazy. Later calls reuse the same
     * instance.
     */
    private fun getApiService(): ImportApi {
        return apiServiceLazy.value
    }
}

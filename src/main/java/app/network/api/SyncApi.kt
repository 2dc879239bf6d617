/*
 * Retrofit declarations for synchronizing the app's entities with the backend. Every per-entity
 * Synchronize endpoint takes a JsonArray of records and answers with a JsonArray, so the caller
 * builds and parses the JSON itself. Two GET calls read data instead: synchronizeGeneral filters
 * by a modification date string, and synchronizeByEntity expands a map into query parameters.
 * Clearing data uses a suspend call with a StartFromScratchRequest, and deleting everything
 * returns a Call.
 */
package app.network.api

import br.com.lanvato.dto.StartFromScratchRequest
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Endpoints de sincronização de dados com o backend.
 */
interface SyncApi {

    /**
     * Links between transactions and tags use this dedicated path, separate from the plain
     * synchronizeTags endpoint.
     */
    @POST("apiv3/Tags/SynchronizeTransactionTag")
    fun synchronizeTransactionTags(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/CreditCardExpenses/Synchronize")
    fun synchronizeCreditCardExpenses(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/FixedExpenses/Synchronize")
    fun synchronizeFixedExpenses(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/Account/Synchronize")
    fun synchronizeAccounts(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/ControlRepeatCreditCardExpenses/Synchronize")
    fun synchronizeControlRepeatCreditCardExpenses(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/CustomBudgets/Synchronize")
    fun synchronizeCustomBudgets(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/FixedIncomes/Synchronize")
    fun synchronizeFixedIncomes(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/DefaultBudgets/Synchronize")
    fun synchronizeDefaultBudgets(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/Budgets/SynchronizeBudgets")
    fun synchronizeBudgets(@Body body: JsonArray): Call<JsonArray>

    /**
     * Each map entry becomes a query parameter named by its key, and Retrofit's string converter
     * turns the value into text (toString by default). A null map, key or value makes Retrofit
     * throw.
     */
    @GET("apiv3/Synchronization/SynchronizeByEntity")
    fun synchronizeByEntity(@QueryMap body: HashMap<String, Any>): Call<JsonObject>

    @POST("apiv3/FixedCreditCardExpenses/Synchronize")
    fun synchronizeFixedCreditCardExpenses(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/Transfers/Synchronize")
    fun synchronizeTransfers(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/Invoices/Synchronize")
    fun synchronizeInvoices(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/FixedTransfers/Synchronize")
    fun synchronizeFixedTransfers(@Body body: JsonArray): Call<JsonArray>

    /**
     * Suspend call with no result: it returns normally on success, and a non-2xx status throws
     * HttpException.
     */
    @POST("apiv3/Synchronization/ClearData")
    suspend fun clearSyncData(@Body body: StartFromScratchRequest)

    @POST("apiv3/IncomesType/Synchronize")
    fun synchronizeIncomeTypes(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/CustomBudgetsTypeExpense/Synchronize")
    fun synchronizeCustomBudgetsTypeExpense(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/CreditCards/Synchronize")
    fun synchronizeCreditCards(@Body body: JsonArray): Call<JsonArray>

    /**
     * Apaga todos os dados de sincronização do usuário no servidor.
     */
    @POST("apiv3/Synchronization/DeleteAll")
    fun deleteAllSyncData(): Call<ResponseBody>

    @POST("apiv3/BudgetTotal/Synchronize")
    fun synchronizeBudgetTotal(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/CategorysAssociatedAutomaticAccount/Synchronize")
    fun synchronizeCategorysAutomaticAccount(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/Tags/Synchronize")
    fun synchronizeTags(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/ControlRepeatExpenses/Synchronize")
    fun synchronizeControlRepeatExpenses(@Body body: JsonArray): Call<JsonArray>

    /**
     * Incomes, expenses and their repeat controls are separate endpoints, so each entity's records
     * go in their own request.
     */
    @POST("apiv3/ControlRepeatIncomes/Synchronize")
    fun synchronizeControlRepeatIncomes(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/Expenses/Synchronize")
    fun synchronizeExpenses(@Body body: JsonArray): Call<JsonArray>

    /**
     * The date string is sent unchanged as the dateModification query value, so the caller decides
     * its format.
     */
    @GET("apiv3/Synchronization/SyncGeneral")
    fun synchronizeGeneral(@Query("dateModification") date: String): Call<JsonObject>

    @POST("apiv3/ExpensesType/Synchronize")
    fun synchronizeExpenseTypes(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/CategorysAssociatedAutomaticCard/Synchronize")
    fun synchronizeCategorysAutomaticCard(@Body body: JsonArray): Call<JsonArray>

    @POST("apiv3/Incomes/Synchronize")
    fun synchronizeIncomes(@Body body: JsonArray): Call<JsonArray>
}

package app.premium2

import app.result.Result
import okhttp3.ResponseBody

/**
 * Subscription and payment calls that return raw response bodies wrapped in [Result].
 */
interface SubscriptionApi {

    /**
     * Callers must handle both a null Result and the Result's own outcome. The OkHttp ResponseBody
     * must be closed after reading.
     */
    suspend fun fetchBillingInfo(
        token: String,
        user: Int,
    ): Result<ResponseBody>?

    suspend fun fetchTransactions(
        token: String,
        page: Int,
        pageSize: Int,
    ): Result<ResponseBody>?

    suspend fun createPayment(
        token: String,
        user: Int,
        id: Int,
        cardToken: String,
        installments: Int,
    ): Result<ResponseBody>?
}

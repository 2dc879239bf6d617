package app.premium2

import app.result.Result
import okhttp3.ResponseBody

/**
 * Pagar.me subscription and payment calls that return raw response bodies wrapped in [Result].
 * The OkHttp ResponseBody must be closed after reading.
 */
interface SubscriptionApi {

    /** A recurring subscription for the given period, in days. */
    suspend fun fetchBillingInfo(
        cardHash: String,
        period: Int,
    ): Result<ResponseBody>

    /** A recurring subscription whose first charge is the introductory price. */
    suspend fun fetchTransactions(
        cardHash: String,
        period: Int,
        trialPeriod: Int,
    ): Result<ResponseBody>

    /** A single payment of amount for productId, in the given number of installments. */
    suspend fun createPayment(
        cardHash: String,
        period: Int,
        amount: Int,
        productId: String,
        installment: Int,
    ): Result<ResponseBody>
}

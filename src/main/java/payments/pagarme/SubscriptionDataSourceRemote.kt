/*
 * Sends subscription and purchase requests by building a Gson JsonObject from the arguments and
 * passing it to one of three endpoint methods. Every request goes through safeApiCall on
 * Dispatchers.IO, which yields the ResponseBody wrapped in a Result. The first two calls share the
 * card_hash and period keys, while createPayment uses its own key names.
 */
package payments.pagarme

import app.payment.SubscriptionApi as PaymentSubscriptionApi
import app.premium2.SubscriptionApi
import app.result.Result
import app.result.safeApiCall
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

private const val CARD_HASH_KEY = "card_hash"
private const val PERIOD_KEY = "period"
private const val INSTALLMENTS_KEY = "parcelas"
/**
 * These are the keys for the createPayment body, and PAYMENT_PRICE_KEY is also used by
 * fetchTransactions.
 */
private const val PAYMENT_HASH_KEY = "cardHash"
private const val PAYMENT_PERIOD_KEY = "periodoId"
private const val PAYMENT_PRICE_KEY = "price"
private const val PRODUCT_KEY = "produtoId"

class SubscriptionDataSourceRemote(
    private val endpoint: PaymentSubscriptionApi,
) : SubscriptionApi {

    override suspend fun fetchBillingInfo(
        echo: String,
        termQuery: Int,
    ): Result<ResponseBody> {
        // With echo "h" and termQuery 3, the body is {"card_hash":"h","period":3}.
        val body = JsonObject().apply {
            addProperty(CARD_HASH_KEY, echo)
            addProperty(PERIOD_KEY, termQuery)
        }
        return safeApiCall(Dispatchers.IO) {
            endpoint.recurringPurchase(body)
        }
    }

    override suspend fun fetchTransactions(
        echo: String,
        termQuery: Int,
        attributeKey: Int,
    ): Result<ResponseBody> {
        val body = JsonObject().apply {
            addProperty(CARD_HASH_KEY, echo)
            addProperty(PERIOD_KEY, termQuery)
            // This differs from fetchBillingInfo only by adding attributeKey under price and
            // calling subscribeIntroductoryPrice.
            addProperty(PAYMENT_PRICE_KEY, attributeKey)
        }
        return safeApiCall(Dispatchers.IO) {
            endpoint.subscribeIntroductoryPrice(body)
        }
    }

    override suspend fun createPayment(
        echo: String,
        termQuery: Int,
        attributeKey: Int,
        error: String,
        amount: Int,
    ): Result<ResponseBody> {
        val body = JsonObject().apply {
            // amount goes under INSTALLMENTS_KEY and error goes under PRODUCT_KEY, so swapping
            // arguments changes the installments or product sent.
            addProperty(INSTALLMENTS_KEY, amount)
            addProperty(PAYMENT_HASH_KEY, echo)
            addProperty(PAYMENT_PERIOD_KEY, termQuery)
            addProperty(PAYMENT_PRICE_KEY, attributeKey)
            addProperty(PRODUCT_KEY, error)
        }
        return safeApiCall(Dispatchers.IO) {
            endpoint.purchase(body)
        }
    }
}

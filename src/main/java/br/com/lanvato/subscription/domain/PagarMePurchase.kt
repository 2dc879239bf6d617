/*
 * Turns a PaymentRequest into one subscription call. It first gets hashCard from the card fields,
 * then checks the product's period and picks createPayment, fetchTransactions or fetchBillingInfo
 * from the product id and introductory price. Everything runs in withContext on
 * contextProvider.scope, and a failed check is returned as Result.Failure carrying one of the two
 * nested exception objects rather than thrown.
 */
package br.com.lanvato.subscription.domain

import app.billing.PagarMeProduct
import app.core.coroutines.CoroutineScopes
import app.premium2.StringFetcher
import app.premium2.SubscriptionApi
import kotlinx.coroutines.withContext
import app.result.Result

class PagarMePurchase(
    private val pagarMeSource: StringFetcher,
    private val subscriptionSource: SubscriptionApi,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {


    suspend fun makeSubscription(paymentField: PaymentRequest): Result<Any> {
        return withContext(contextProvider.scope) {
            // getCardHash runs before any product check, so the card data is sent even when the
            // request is then rejected.
            val hashCard = pagarMeSource.getCardHash(
                paymentField.cardNumber,
                paymentField.cvv,
                paymentField.holderName,
                paymentField.expirationDate
            )
            val product = paymentField.product
            // A null period becomes 0, so a missing period and a non-positive one both end in
            // PeriodNotFoundException.
            val periodDays = product.period?.periodInt ?: 0
            if (periodDays <= 0) {
                return@withContext Result.Failure(PeriodNotFoundException)
            }
            val productId = product.id
            // Only an empty or null id uses productId and createPayment; a non-empty id skips to
            // the trial branch below.
            if (productId.isNullOrEmpty()) {
                val lanvatoIdProduct = product.productId.orEmpty()
                if (lanvatoIdProduct.isEmpty()) {
                    return@withContext Result.Failure(
                        ProductLanvatoIdNotFoundException
                    )
                } else {
                    // The installment count comes from the productId text, e.g. "plan_parc" gives
                    // 12 and "plan" gives 1.
                    val productInstallments = if (lanvatoIdProduct.contains("_parc")) 12 else 1
                    return@withContext subscriptionSource.createPayment(
                        hashCard,
                        period = periodDays,
                        productId = lanvatoIdProduct,
                        amount = product.amountInt,
                        installment = productInstallments
                    )
                }
            }
            val trialDays = product.introductoryPriceInt

            // A positive introductoryPriceInt becomes trialPeriod days; 0 or less selects the call
            // without a trial.
            if (trialDays > 0)
                return@withContext subscriptionSource.fetchTransactions(
                    hashCard, period = periodDays,
                    trialPeriod = trialDays
                )
            else
                return@withContext subscriptionSource.fetchBillingInfo(
                    hashCard,
                    period = periodDays
                )
        }
    }

    class PaymentRequest(
        val cardNumber: String,
        val cvv: String,
        val holderName: String,
        val expirationDate: String,
        val email: String,
        val product: PagarMeProduct,
        private val installments: Int
    )

    object PeriodNotFoundException : Exception()
    object ProductLanvatoIdNotFoundException : Exception()
}

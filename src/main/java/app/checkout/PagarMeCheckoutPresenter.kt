/*
 * Runs a card subscription checkout against an attached view. The view must be attached first, and
 * loadProduct must run before onSubscribePressed, because loadProduct stores the product that the
 * purchase request uses. The purchase runs in a coroutine tied to a SupervisorJob, and it reports
 * back through the nullable view. cancel detaches the view and stops any coroutine still running.
 */
package app.checkout

import app.billing.PagarMeProduct
import app.billing.PresentationType
import app.billing.SubscriptionPeriod
import app.core.coroutines.CoroutineScopes
import app.premium2.PagarmeConfig
import app.result.Result
import br.com.lanvato.subscription.domain.PagarMePurchase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PagarMeCheckoutPresenter(
    private val sku: String,
    private val discountPercent: Int = 0,
    private val pagarMeManager: PagarmeConfig,
    private val pagarMePurchase: PagarMePurchase,
    contextProvider: CoroutineScopes = CoroutineScopes()
) : CheckoutPresenter, CoroutineScope {
    /**
     * Null until attachView runs and again after cancel, so every view call uses a safe call and
     * does nothing while detached.
     */
    private var view: CheckoutView? = null

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel the parent job or any other
     * child coroutine.
     */
    private val scope = SupervisorJob()

    /**
     * Set by loadProduct and read by onSubscribePressed. While it is null, a subscribe attempt
     * only shows "product not found".
     */
    private var selectedProduct: PagarMeProduct? = null

    /**
     * Coroutines started with launch use the main context from the provider, so the view calls
     * inside them run there.
     */
    override val coroutineContext: CoroutineContext = scope + contextProvider.main

    /**
     * Clearing the view before cancelling the job means any callback still running sees a null
     * view and shows nothing.
     */
    override fun cancel() {
        this.view = null
        scope.cancel()
    }

    override fun onSubscribePressed(
        cardNumber: String,
        cvv: String,
        holderName: String,
        expirationDate: String,
        email: String,
        installments: Int
    ) {

        // Fields are only checked for emptiness, in a fixed order, and only the first empty field
        // is reported. With an empty CVV and an empty holder name, only the CVV error is shown.
        // Email and installments are not checked.
        if (cardNumber.isEmpty()) {
            view?.showInvalidCardNumberError()
            return
        }

        if (cvv.isEmpty()) {
            view?.showInvalidCvvError()
            return
        }

        if (holderName.isEmpty()) {
            view?.showInvalidHolderNameError()
            return
        }

        if (expirationDate.isEmpty()) {
            view?.showInvalidExpirationError()
            return
        }


        // This check comes after the field checks, so field errors are reported even when
        // loadProduct has not yet found a product.
        val product = selectedProduct ?: run {
            view?.showProductNotFound()
            return
        }

        view?.showLoading()

        val request = PagarMePurchase.PaymentRequest(
            cardNumber = cardNumber,
            cvv = cvv,
            holderName = holderName,
            expirationDate = expirationDate,
            email = email,
            product = product,
            installments = installments
        )

        // Every outcome is handled on the presenter's scope. After cancel, the scope's job is
        // cancelled, so launch does not run this block and the view gets no further calls.
        launch {
            when (val result = pagarMePurchase.makeSubscription(request)) {
                is Result.Success<*> -> {
                    view?.showProduct(product)
                    view?.showPaymentReference(request.holderName)
                    view?.showPurchaseSuccess()
                }

                is Result.Failure -> {
                    view?.hideLoading()
                    // Only a missing product id gets its own message. Every other failure falls
                    // through to the generic error.
                    if (result.throwable is PagarMePurchase.ProductLanvatoIdNotFoundException) {
                        view?.showProductNotFound()
                    } else {
                        view?.showGenericError()
                    }
                }

                is Result.NetworkError -> {
                    view?.hideLoading()
                    view?.showGenericError()
                }

                else -> {
                    view?.hideLoading()
                    view?.showGenericError()
                }
            }
        }
    }


    override fun loadProduct() {

        // Picks the first plan whose productId equals sku. Later duplicates are ignored.
        val products = pagarMeManager.plans
        val product = products.firstOrNull { it.productId == sku }

        if (product == null) {
            view?.showProductNotFound()
            return
        }

        // The product is stored before applyDiscount runs, so onSubscribePressed uses this same
        // object.
        this.selectedProduct = product

        product.applyDiscount(discountPercent)

        // The price is read after applyDiscount runs, so it reflects whatever applyDiscount did
        // with discountPercent.
        val price = product.amountDecimal

        // A product with no period is shown as yearly.
        val period = product.period ?: SubscriptionPeriod.YEARLY

        val cardColor = pagarMeManager.cardColor

        val cardPaymentEnabled = pagarMeManager.isCardEnabled

        when (pagarMeManager.presentationType) {
            PresentationType.FULLSCREEN -> {
                view?.showFullscreenPrice(price, period, cardPaymentEnabled, cardColor)
            }
            PresentationType.BOTTOM_SHEET -> {
                view?.showBottomSheetPrice(price, period, cardPaymentEnabled, cardColor)
            }
            else -> {
            }
        }
    }

    override fun attachView(view: CheckoutView) {
        this.view = view
    }
}

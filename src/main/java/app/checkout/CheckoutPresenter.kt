/*
 * Declares the checkout actions a view can trigger: attaching itself, loading the product,
 * subscribing and cancelling.
 */
package app.checkout

interface CheckoutPresenter {

    fun cancel()

    fun onSubscribePressed(
        cardNumber: String,
        cvv: String,
        holderName: String,
        expirationDate: String,
        email: String,
        installments: Int
    )

    fun loadProduct()

    fun attachView(view: CheckoutView)
}

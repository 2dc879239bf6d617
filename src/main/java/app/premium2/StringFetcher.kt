package app.premium2

/**
 * Turns card data into the Pagar.me card hash that the payment calls send in its place.
 */
interface StringFetcher {
    suspend fun getCardHash(
        cardNumber: String,
        cvv: String,
        cardHolderName: String,
        cardExpiryDate: String,
    ): String
}

/*
 * Builds a card hash for a payment by fetching a key id and public key from CardHashKeyApi,
 * form-encoding the card fields, RSA-encrypting them with that key and prefixing the key id.
 */
package payments.pagarme

import app.payment.CardHashKeyApi
import app.premium2.StringFetcher
import crypto.KeyAlgorithm
import crypto.RsaEncryptor

class PagarMeCardHashDataSource(
    private val encryptionKey: String,
    private val endpoint: CardHashKeyApi,
) : StringFetcher {

    override suspend fun getCardHash(
            cardNumber: String,
            cvv: String,
            cardHolderName: String,
            cardExpiryDate: String
    ): String {
        // The network call comes first, so if it throws, nothing is encrypted and the error
        // propagates.
        val cardHashKey = endpoint.getCardHashKey(encryptionKey)
        val cardData = encodeInfoToTransaction(cardNumber, cardHolderName, cardExpiryDate, cvv)
        val encryptedData = encryptCardData(cardHashKey.publicKey, cardData)
        // An underscore joins the id and the ciphertext, so id 7 and ciphertext X give 7_X.
        return "${cardHashKey.id}_$encryptedData"
    }

    private fun encodeInfoToTransaction(
        cardNumber: String,
        cardHolderName: String,
        cardExpiryDate: String,
        cardCVV: String
    ): String {
        // The field order is fixed as number, holder name, expiry, then CVV, joined with
        // ampersands.
        return "card_number=$cardNumber" +
                "&card_holder_name=$cardHolderName" +
                "&card_expiration_date=$cardExpiryDate" +
                "&card_cvv=$cardCVV"
    }

    private fun encryptCardData(publicKey: String, cardData: String): String {
        // A new encryptor is created for each call, and the lambda supplies the key loaded from
        // the fetched string.
        return RsaEncryptor().encrypt(cardData) { loadPublicKey(publicKey, KeyAlgorithm.RSA) }
    }
}

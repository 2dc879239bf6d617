/*
 * Gson body that carries an authentication id and card entries, serialized under the key
 * creditCardsInfo.
 */
package integration2

import com.google.gson.annotations.SerializedName

data class IntegrationCreditCardBody(
    @SerializedName("authenticationId")
    val authenticationId: Int,
    @SerializedName("creditCardsInfo")
    val creditCards: List<IntegrationCreditCardInfo>
)

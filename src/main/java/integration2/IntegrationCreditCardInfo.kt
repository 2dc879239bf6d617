package integration2

import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem
import com.google.gson.annotations.SerializedName

data class IntegrationCreditCardInfo(
    @SerializedName("integratorCreditCardId")
    val integratorCreditCardId: String? = null,
    @SerializedName("lanvatoCreditCardId")
    val lanvatoCreditCardId: Int? = null,
    @SerializedName("lanvatoAccountId")
    val lanvatoAccountId: Int? = null,
    @SerializedName("creditCardName")
    val creditCardName: String? = null
) {

    /**
     * Builds a request item from an IntegratorObjectItem. Its lanvatoCreditCardName fills
     * creditCardName, and the other three fields are copied under the same names.
     */
    constructor(from: IntegratorObjectItem) : this(
        integratorCreditCardId = from.integratorCreditCardId,
        lanvatoCreditCardId = from.lanvatoCreditCardId,
        lanvatoAccountId = from.lanvatoAccountId,
        creditCardName = from.lanvatoCreditCardName
    )
}

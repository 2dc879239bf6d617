package integrator

import androidx.lifecycle.MutableLiveData
import app.model.Account

/**
 * Fields are var: updateState mutates the current instance and reposts that same object.
 */
data class IntegratorCreditCardViewState(
    var imageUrl: String = "",
    var textCreditCardName: String = "",
    var textCreditCardNumber: String = "",
    var textIndicator: String = "",
    var textIndicatorVisible: Boolean = false,
    var account: Account? = null,
) {
    // Editable credit card name, seeded with the integrator's card name
    val creditCardNameInput: MutableLiveData<String> = MutableLiveData(textCreditCardName)
}

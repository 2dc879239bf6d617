/*
 * Screen state for reconnecting an integration: texts, authentication object, masked input fields
 * and loading flags.
 */
package app.integration.reconnect

import app.forms.MaskedInputField
import integration2.IntegrationAuthenticate

data class IntegratorReconnectAuthViewState(
    var logoUrl: String? = null,
    var title: String? = null,
    var description: String? = null,
    var authenticate: IntegrationAuthenticate? = null,
    var fields: List<MaskedInputField> = emptyList(),
    var isLoading: Boolean = false,
    var isConnecting: Boolean = false
) {
    /**
     * Maps each field's type to its current text, empty when null; a later field with the same
     * type overwrites an earlier one.
     */
    val fieldErrors: Map<Int, String>
        get() = fields.map { it.type to it.value.value.orEmpty() }.toMap()

    fun validateFields(onErrorAction: (position: Int) -> Unit): Boolean {
        // Stops at the first field that fails, so later fields are not validated.
        for (field in fields) {
            val validate = field.validate(onErrorAction)
            if (!validate) {
                return false
            }
        }
        return true
    }
}

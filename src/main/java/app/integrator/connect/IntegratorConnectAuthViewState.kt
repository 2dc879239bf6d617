/*
 * Mutable state for the connect-auth form: header texts, masked input fields, a loading flag, the
 * selected bank and a CPF-provider flag.
 */
package app.integrator.connect

import app.forms.MaskedInputField
import br.com.lanvato.entities.IntegrationBank

data class IntegratorConnectAuthViewState(
        var logoUrl: String? = null,
        var title: String? = null,
        var description: String? = null,
        var fields: List<MaskedInputField> = emptyList(),
        var isLoading: Boolean = false,
        var bank: IntegrationBank? = null,
        var showCpfProvider: Boolean = false
) {
    /**
     * all stops at the first field whose validate returns false, so later fields are not checked.
     * An empty field list returns true.
     */
    fun validate(onErrorAction: (fieldId: Int) -> Unit): Boolean {
        return fields
                .all { inputField ->
                    inputField.validate(onErrorAction)
                }
    }

    /**
     * The map is keyed by field type. If two fields share a type, toMap keeps the pair that comes
     * last.
     */
    fun getFieldValues(): Map<Int, String> {
        return fields
                .map {
                    // A null field value becomes an empty string.
                    Pair(it.type, it.value.value ?: "")
                }
                .toMap()
    }
}

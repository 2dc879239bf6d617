/*
 * Gson-serialized account request body whose nullable fields map to the listed JSON keys; it can
 * be built field by field or from a NubankAccount.
 */
package nubank

import br.com.lanvato.integration.nubank.data.model.NubankAccount

import com.google.gson.annotations.SerializedName

data class NubankAccountBody(
    @SerializedName("type") var type: String ? = null,
    @SerializedName("accountId") var accountId: Int ? = null,
    @SerializedName("accountColor") var accountColor: Int? = null,
    @SerializedName("name") var name: String ? = null,
    @SerializedName("includeInDashboard") var includeInDashboard: Boolean ? = null
) {
    /**
     * Arguments fill the primary constructor in order, and a null includeInDashboard is sent as
     * false.
     */
    constructor(account: NubankAccount) : this(
        account.id,
        account.accountIdOrNull,
        account.accountColor,
        account.name,
        account.includeInDashboard ?: false
    )
}

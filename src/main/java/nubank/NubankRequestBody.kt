/*
 * Holds a Gson-mapped request body with a login, a period, NubankAccountBody accounts and category
 * associations, each nullable with a null default.
 */
package nubank

import com.google.gson.annotations.SerializedName

data class NubankRequestBody(
    @SerializedName("login")
    var login: String? = null,

    @SerializedName("period")
    var period: Int? = null,

    @SerializedName("accounts")
    var accounts: List<NubankAccountBody>? = null,

    @SerializedName("associateCategories")
    var associateCategories: List<NubankAssociateCategory>? = null,
)

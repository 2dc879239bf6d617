/*
 * Holds a Nubank integration payload that Gson maps to and from JSON: login, period, a card and an
 * account by id and name, category associations and integration flags. Every property is nullable
 * and defaults to null, so absent JSON keys stay null.
 */
package nubank

import com.google.gson.annotations.SerializedName

/**
 * The reserved-account flag reads the all-lowercase key "integratereservedaccount", unlike the
 * other camelCase keys. The elements of accountsInfo are typed as Any, so they carry no declared
 * structure.
 */
data class NubankIntegrationBody(
    @SerializedName("login")
    var login: String? = null,

    @SerializedName("period")
    var period: Int? = null,

    @SerializedName("cardName")
    var cardName: String? = null,

    @SerializedName("cardId")
    var cardId: Int? = null,

    @SerializedName("accountId")
    var accountId: Int? = null,

    @SerializedName("accountName")
    var accountName: String? = null,

    @SerializedName("accountsInfo")
    var accountsInfo: List<Any>? = null,

    @SerializedName("associateCategories")
    var associateCategories: List<NubankAssociateCategory>? = null,

    @SerializedName("includeInDashboard")
    var includeInDashboard: Boolean? = null,

    @SerializedName("integrateAvailableAccount")
    var integrateAvailableAccount: Boolean? = null,

    @SerializedName("integratereservedaccount")
    var integrateReservedAccount: Boolean? = null,

    @SerializedName("reservedAccountName")
    var reservedAccountName: String? = null,
)

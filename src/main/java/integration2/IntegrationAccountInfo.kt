/*
 * Gson-mapped account entry linking an integrator-side account id to a lanvato account id, with a
 * mutable display name and a dashboard flag.
 */
package integration2

import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem

import com.google.gson.annotations.SerializedName

data class IntegrationAccountInfo(
    @SerializedName("integratorAccountId")
    val integratorAccountId: String? = null,
    @SerializedName("lanvatoAccountId")
    val lanvatoAccountId: Int? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("includeInDashboard")
    val includeInDashboard: Boolean = false,
) {
    /**
     * Copies ids and name from an IntegratorObjectItem and sets includeInDashboard to true, unlike
     * the primary constructor's false default.
     */
    constructor(from: IntegratorObjectItem) : this(
        integratorAccountId = from.integratorAccountId,
        lanvatoAccountId = from.lanvatoAccountId,
        name = from.integratorAccountName,
        includeInDashboard = true,
    )
}

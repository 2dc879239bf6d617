/*
 * Gson-mapped body that groups a list of account entries under a single authentication id.
 */
package integration2

import com.google.gson.annotations.SerializedName

data class IntegrationAccountBody(
    @SerializedName("authenticationId")
    val authenticationId: Int,
    @SerializedName("accountsInfo")
    val accounts: List<IntegrationAccountInfo>,
)

/*
 * Holds a banking institution as Gson maps it to and from JSON, binding each JSON key through
 * @SerializedName, so createdIn and updateIn come from the dataCriacao and dataModificacao keys.
 */
package banking.institution

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName
import java.util.Date

data class BankingInstitution(
    @SerializedName("id")
    var idWeb: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("legalName")
    var legalName: String? = null,

    @SerializedName("logoUrl")
    var logoUrl: String? = null,

    @SerializedName("keyWord")
    var keyWord: String? = null,

    @SerializedName("active")
    var active: Boolean? = false,

    @SerializedName("dataCriacao")
    var createdIn: Date? = null,

    @SerializedName("dataModificacao")
    var updateIn: Date? = null,

    @SerializedName("ranking")
    var ranking: Int? = null,

    @SerializedName("countries")
    var countriesJson: JsonArray? = null,

    @Transient
    var countries: List<String>? = null,

    @Transient
    var id: Long? = null

)

/*
 * Mutable, all-nullable Gson-mapped fields; a key absent from the JSON leaves its field null.
 */
package banking.institution

import com.google.gson.annotations.SerializedName

/**
 * Not a data class, so instances compare by reference.
 */
class UserTerm(
  @SerializedName("termVersionId") var termVersionId: Int?,
  @SerializedName("termType") var termType: Int?,
  @SerializedName("termDescription") var termDescription: String?,
  @SerializedName("canUseLanvato") var canUseLanvato: Boolean?,
  @SerializedName("deadLine") var deadLine: String?
)

/*
 * Gson-mapped authentication record for a financial institution, holding up to four user names,
 * two passwords, a token, timestamps and a numeric status. statusEnum reads that status as an
 * ordinal index into AuthorizationStatus.
 */
package integration2

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Every property defaults to null, so absent JSON fields stay null. For example, status 1 gives
 * AUTHORIZED and 4 gives PENDING, while 5 or -1 throws inside runCatching.
 */
data class IntegrationAuthenticate(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("financialInstitutionId")
    val financialInstitutionId: String? = null,
    @SerializedName("userName")
    val userName: String? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("userName2")
    val userName2: String? = null,
    @SerializedName("password2")
    val password2: String? = null,
    @SerializedName("userName3")
    val userName3: String? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("creationDate")
    val creationDate: Date? = null,
    @SerializedName("lastModified")
    val lastModified: Date? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("authenticationId")
    val authenticationId: Int? = null,
    @SerializedName("userName4")
    val userName4: String? = null,
) {
    // A missing status maps to the first constant; an out-of-range one gives null.
    val statusEnum: AuthorizationStatus?
        get() = runCatching { AuthorizationStatus.values()[status ?: 0] }.getOrNull()
}

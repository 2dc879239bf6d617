/*
 * Gson reads the JSON keys guardianEmail and guardianName into email and name, which stay null
 * when absent.
 */
package banking.institution

import com.google.gson.annotations.SerializedName

data class UserParentDTO(
    @SerializedName("guardianEmail") val email: String? = null,
    @SerializedName("guardianName") val name: String? = null
)

/*
 * Gson model holding an optional birth date string, null when not set.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class BirthDate(
    @SerializedName("dataNascimento")
    val dataNascimento: String? = null
)

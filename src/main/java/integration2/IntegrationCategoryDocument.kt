/*
 * Category with fixed Gson JSON keys; every field has a default, so absent keys yield 0, null or
 * false.
 */
package integration2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class IntegrationCategoryDocument(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("isSystemCategory")
    val isSystemCategory: Boolean = false
) : Serializable

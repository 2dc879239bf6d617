package integration2

import com.google.gson.annotations.SerializedName

/**
 * One link between a web category and the integration's default category.
 */
data class IntegrationCategoryDto(
    @SerializedName("categoryIdWeb")
    val categoryIdWeb: Int?,
    @SerializedName("categoryDefaultId")
    val categoryDefaultId: Int?
)

/*
 * Gson payload mapping expense category JSON keys onto nullable category id fields.
 */
package integration2

import com.google.gson.annotations.SerializedName

data class IntegrationCategoryDTO(
    @SerializedName("expenseCategoryId")
    var categoryIdWeb: Int? = 0,
    @SerializedName("expenseCategoryDefaultId")
    var categoryDefaultId: Int? = 0
)

/*
 * Links a lanvato category id to an integration-source category id for JSON serialization.
 */
package nubank

import com.google.gson.annotations.SerializedName

data class NubankAssociateCategory(
    @SerializedName("lanvatoCategoryId") var categoryLanvatoId: Int,
    @SerializedName("integrationSourceCategoryId") var categoryIntegrationId: Int
)

/*
 * Holds one nullable product identifier, read by Gson from the JSON key productId.
 */
package app.billing

import com.google.gson.annotations.SerializedName

class ProductInfo(
    @SerializedName("productId")
    var productId: String? = null
)

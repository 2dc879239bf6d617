/*
 * Parcelable coupon entry holding an optional partner and link, both nullable and defaulting to
 * null.
 */
package br.com.lanvato.data.model.myPerformance

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DiscountCoupon(
    @SerializedName("partner")
    val partner: String? = null,
    @SerializedName("link")
    val link: String? = null
) : Parcelable {
    /**
     * Overrides the generated data-class toString, printing under a different label.
     */
    override fun toString(): String =
        "MyPerformanceDiscountCoupon(partner=$partner, link=$link)"
}

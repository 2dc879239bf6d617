/*
 * Gson-mapped, Serializable model of a coupon offer; each field is a non-null String read from the
 * JSON key of the same name, including how_to_use and link.
 */
package br.com.lanvato.data.model.myPerformance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CouponOffer(
    @SerializedName("title")
    val title: String,
    @SerializedName("subtitle")
    val subtitle: String,
    @SerializedName("coupon")
    val coupon: String,
    @SerializedName("discount")
    val discount: String,
    @SerializedName("condition")
    val condition: String,
    @SerializedName("validity")
    val validity: String,
    @SerializedName("how_to_use")
    val how_to_use: String,
    @SerializedName("link")
    val link: String
) : Serializable

/*
 * Holds one category's performance figures, filled from JSON by Gson through the serialized names
 * and carried between Android components as a Parcelable. writeToParcel flattens the fields in
 * declaration order, putting an int flag before each nullable field except the name.
 * MyPerformanceCategoryCreator reads them back in that same order. The nested coupon and rating
 * are written by their own writeToParcel, and the rating is read back by
 * MyPerformanceRating.CREATOR, so those formats must stay in step with this one.
 */
package br.com.lanvato.data.model.myPerformance

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MyPerformanceCategory(
    @SerializedName("categoryName") val name: String?= null,
    @SerializedName("categoryId") val idWeb: Int?= null,
    @SerializedName("categoryColor") val categoryColor: Int? = null,
    @SerializedName("categoryIcon") val categoryIcon: Int? = null,
    @SerializedName("revenuePercentage") val revenuePercentage: Double? = null,
    @SerializedName("averageSpend") val averageSpend: Double? = null,
    @SerializedName("discountCoupon") val discoutCoupon: DiscountCoupon? = null,
    @SerializedName("status")val status: Int? = null,
    @SerializedName("rating") val rating: MyPerformanceRating? = null
): Parcelable, PerformanceItem {

    /**
     * Reports the fixed value 3 from ratingId for every instance, whatever its fields hold.
     */
    override val type: Int get() = ratingId

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcel looks for it
         * when rebuilding an instance.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MyPerformanceCategory> = MyPerformanceCategoryCreator()

        const val ratingId = 3
    }

    override fun toString(): String =
        "MyPerformanceMostUsedCategory(name=$name, idWeb=$idWeb, categoryColor=$categoryColor, " +
            "categoryIcon=$categoryIcon, revenuePercentage=$revenuePercentage, averageSpend=$averageSpend, " +
            "discoutCoupon=$discoutCoupon, status=$status, rating=$rating)"

    override fun describeContents(): Int = 0

    /**
     * Each nullable field goes out as 0 when null, or as 1 followed by its value. For example,
     * idWeb = 7 writes 1 then 7, while a null idWeb writes only 0. The name needs no flag because
     * writeString handles null itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
        if (this.idWeb == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.idWeb as Int)
        }
        if (this.categoryColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.categoryColor as Int)
        }
        if (this.categoryIcon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.categoryIcon as Int)
        }
        if (this.revenuePercentage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(this.revenuePercentage as Double)
        }
        if (this.averageSpend == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(this.averageSpend as Double)
        }
        if (this.discoutCoupon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.discoutCoupon.writeToParcel(parcel, flags)
        }
        if (this.status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.status)
        }
        if (this.rating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.rating.writeToParcel(parcel, flags)
        }
    }

    class MyPerformanceCategoryCreator : Parcelable.Creator<MyPerformanceCategory> {

        @Override
        override fun createFromParcel(parcel: Parcel): MyPerformanceCategory {
            // Arguments are evaluated left to right, so each flag read is followed at once by the
            // read of its value, matching the write order. Reordering the constructor parameters
            // or the writes on either side would shift every later read.
            return MyPerformanceCategory(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() as Int?,
                if (parcel.readInt() == 0) null else parcel.readInt() as Int?,
                if (parcel.readInt() == 0) null else parcel.readInt() as Int?,
                if (parcel.readInt() == 0) null else parcel.readDouble() as Double?,
                if (parcel.readInt() == 0) null else parcel.readDouble() as Double?,
                if (parcel.readInt() == 0) null else DiscountCoupon(parcel.readString(), parcel.readString()),
                if (parcel.readInt() == 0) null else parcel.readInt() as Int?,
                if (parcel.readInt() == 0) null else MyPerformanceRating.CREATOR.createFromParcel(parcel),
            )
        }

        @Override
        override fun newArray(i: Int): Array<MyPerformanceCategory?> = arrayOfNulls<MyPerformanceCategory>(i)
    }
}

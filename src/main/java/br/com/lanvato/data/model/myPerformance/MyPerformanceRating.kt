/*
 * Holds a nullable positive flag and parcels it as two ints, a presence flag and then 1 or 0,
 * which the creator decodes in the same order.
 */
package br.com.lanvato.data.model.myPerformance

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MyPerformanceRating(@SerializedName("positive") val positive: Boolean?= null): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyPerformanceRating> = MyPerformanceRatingCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, v: Int) {
        var i = 0
        if (this.positive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            if (this.positive) {
                i = 1
            }
            parcel.writeInt(i)
        }
    }

    class MyPerformanceRatingCreator : Parcelable.Creator<MyPerformanceRating> {

        @Override
        override fun createFromParcel(parcel: Parcel): MyPerformanceRating = MyPerformanceRating(
            if (parcel.readInt() == 0) { null } else { (parcel.readInt() != 0) }
        )

        @Override
        override fun newArray(i: Int): Array<MyPerformanceRating?> = arrayOfNulls<MyPerformanceRating>(i)
    }
}

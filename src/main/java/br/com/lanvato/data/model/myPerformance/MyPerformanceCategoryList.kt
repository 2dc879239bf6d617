/*
 * Wraps the list of categories found under the JSON key data and parcels it as a 1 or 0 presence
 * flag, then a count, then each category in the MyPerformanceCategory format. Its type reports the
 * fixed value 4.
 */
package br.com.lanvato.data.model.myPerformance

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MyPerformanceCategoryList(
    @SerializedName("data") val list: List<MyPerformanceCategory>? = null
): Parcelable, PerformanceItem {

    override val type: Int get() = ratingId

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyPerformanceCategoryList> = MyPerformanceCategoryListCreator()

        const val ratingId = 4
    }

    override fun describeContents(): Int = 0

    /**
     * Elements carry no per-item null flag, so the reader relies on the count. Two categories
     * write 1, 2, then both categories' fields. An empty list writes 1, 0 and comes back empty
     * rather than null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.list.size)
            for (myPerformanceCategory in this.list) {
                myPerformanceCategory.writeToParcel(parcel, flags)
            }
        }
    }

    class MyPerformanceCategoryListCreator : Parcelable.Creator<MyPerformanceCategoryList> {

        @Override
        override fun createFromParcel(parcel: Parcel): MyPerformanceCategoryList {
            return MyPerformanceCategoryList(
                if (parcel.readInt() == 0) null else {
                    val i = parcel.readInt()
                    // The count read just before serves as the initial capacity, and the loop
                    // reads exactly that many categories.
                    val arrayList = ArrayList<MyPerformanceCategory>(i)
                    for (j in 0 until i) {
                        val myPerformanceCategory = MyPerformanceCategory.CREATOR.createFromParcel(parcel)
                        arrayList.add(myPerformanceCategory)
                    }
                    arrayList
                },
            )
        }

        @Override
        override fun newArray(i: Int): Array<MyPerformanceCategoryList?> = arrayOfNulls<MyPerformanceCategoryList>(i)

    }
}

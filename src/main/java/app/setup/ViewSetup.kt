/*
 * Parcelable value holding two flags and an optional email and username. It is written and read
 * back field by field in a fixed order.
 */
package app.setup

import android.os.Parcel
import android.os.Parcelable

data class ViewSetup (
    val hasGympassAction: Boolean,
    val isLogin: Boolean,
    val email: String?,
    val username: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ViewSetup> {
        /**
         * Reads in the order writeToParcel writes: two ints become booleans, with any nonzero
         * value true, then the two nullable strings. Changing one order without the other breaks
         * the round trip.
         */
        override fun createFromParcel(parcel: Parcel): ViewSetup {
            return ViewSetup(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ViewSetup?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(if (hasGympassAction) 1 else 0)
        writeInt(if (isLogin) 1 else 0)
        writeString(email)
        writeString(username)
    }

    override fun describeContents() = 0

}

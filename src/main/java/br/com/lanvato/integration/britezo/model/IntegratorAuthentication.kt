/*
 * Moves one authentication option's display data, check state and three user names between Android
 * components by flattening it into a Parcel and rebuilding it through CREATOR. writeToParcel and
 * createFromParcel must handle the same ten values in the same order, because a Parcel keeps no
 * field names.
 */
package br.com.lanvato.integration.britezo.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class IntegratorAuthentication(
        val authenticationId: Int,
        val imageUrl: String,
        val textTitle: Int,
        val textSubtitle: Int,
        val textInstitution: String,
        val textParams: String,
        var isChecked: Boolean,
        var userName: String,
        var userName2: String,
        var userName3: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(authenticationId)
        out.writeString(imageUrl)
        out.writeInt(textTitle)
        out.writeInt(textSubtitle)
        out.writeString(textInstitution)
        out.writeString(textParams)
        // The Boolean is stored as an int: 1 for true, 0 for false. On reading, any nonzero value
        // counts as true.
        out.writeInt(if(isChecked) 1 else 0)
        out.writeString(userName)
        out.writeString(userName2)
        out.writeString(userName3)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IntegratorAuthentication> = IntegratorAuthenticationCreator()
    }

    class IntegratorAuthenticationCreator : Parcelable.Creator<IntegratorAuthentication> {
        override fun createFromParcel(`in`: Parcel): IntegratorAuthentication {
            // Arguments follow constructor order. If any string read back is null, the !! throws
            // instead of building an object.
            return IntegratorAuthentication(`in`.readInt(), `in`.readString()!!,
                    `in`.readInt(), `in`.readInt(), `in`.readString()!!, `in`.readString()!!,
                    `in`.readInt() != 0, `in`.readString()!!, `in`.readString()!!,
                    `in`.readString()!!)
        }

        override fun newArray(size: Int): Array<IntegratorAuthentication?> {
            return arrayOfNulls(size)
        }
    }
}

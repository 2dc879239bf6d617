/*
 * Holds an account's id, status and type, mapped to JSON keys by Gson, and carries them across
 * Android parcels; writeToParcel and AccountParcelCreator must handle the same fields in the same
 * order.
 */
package br.com.lanvato.integration.nubank.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NubankAuthenticationAccount(
    @SerializedName("accountLanvatoId")
    var accountLanvatoId: Long? = 0L,

    @SerializedName("status")
    var status: String? = null,

    @SerializedName("type")
    var type: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A 0 or 1 flag comes before the id so that a null id survives the parcel; for example, id
        // 5 writes 1 then 5, and a null id writes only 0.
        if (accountLanvatoId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(accountLanvatoId!!)
        }
        writeString(status)
        writeString(type)
    }

    class AccountParcelCreator : Parcelable.Creator<NubankAuthenticationAccount> {

        override fun createFromParcel(source: Parcel) = with(source) {
            NubankAuthenticationAccount(
                if (readInt() == 0) null else readLong(),
                readString(),
                readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<NubankAuthenticationAccount?>(size)
    }

    companion object {

        /**
         * JvmField makes CREATOR a static field, which Android needs in order to find it when
         * rebuilding the object from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NubankAuthenticationAccount> =
            NubankAuthenticationAccount.AccountParcelCreator()
    }
}

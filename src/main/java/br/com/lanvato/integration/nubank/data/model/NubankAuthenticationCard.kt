/*
 * Holds a card's id and status, mapped to JSON keys by Gson, and parcels them with the same
 * flag-then-id layout as the account model, followed by the status.
 */
package br.com.lanvato.integration.nubank.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NubankAuthenticationCard(
    @SerializedName("cardLanvatoId")
    var cardLanvatoId: Long? = 0L,

    @SerializedName("status")
    var status: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Flag 0 means a null id with no long after it; flag 1 means a long follows, which
        // createFromParcel reads only when the flag is nonzero.
        if (cardLanvatoId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(cardLanvatoId!!)
        }
        writeString(status)
    }

    class CardParcelCreator : Parcelable.Creator<NubankAuthenticationCard> {

        override fun createFromParcel(source: Parcel) = with(source) {
            NubankAuthenticationCard(
                if (readInt() == 0) null else readLong(),
                readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<NubankAuthenticationCard?>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NubankAuthenticationCard> =
            NubankAuthenticationCard.CardParcelCreator()
    }
}

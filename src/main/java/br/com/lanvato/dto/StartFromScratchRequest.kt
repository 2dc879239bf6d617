/*
 * Holds seven on/off flags for a start-from-scratch request. Gson maps them to Portuguese JSON
 * keys, and Android passes them between components as a Parcelable, with each flag written as the
 * int 1 or 0 in a fixed order.
 */
package br.com.lanvato.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StartFromScratchRequest(
    @SerializedName("contas") val accounts: Boolean,
    @SerializedName("cartoes") val cards: Boolean,
    @SerializedName("categorias") val categories: Boolean,
    @SerializedName("planejamentos") val budget: Boolean,
    @SerializedName("tags") val tags: Boolean,
    @SerializedName("objetivos") val goals: Boolean,
    @SerializedName("investimentos") val investment: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcel values have no names, so createFromParcel must read in exactly this order;
        // reordering either side silently swaps flags.
        out.writeInt(if (accounts) 1 else 0)
        out.writeInt(if (cards) 1 else 0)
        out.writeInt(if (categories) 1 else 0)
        out.writeInt(if (budget) 1 else 0)
        out.writeInt(if (tags) 1 else 0)
        out.writeInt(if (goals) 1 else 0)
        out.writeInt(if (investment) 1 else 0)
    }

    class Creator : Parcelable.Creator<StartFromScratchRequest> {
        override fun createFromParcel(parcel: Parcel): StartFromScratchRequest {
            // Any nonzero int reads back as true, so 1 gives true and 0 gives false.
            return StartFromScratchRequest(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<StartFromScratchRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which Android's Parcelable lookup
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StartFromScratchRequest> = Creator()
    }
}

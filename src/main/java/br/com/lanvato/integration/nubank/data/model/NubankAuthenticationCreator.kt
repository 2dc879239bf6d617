/*
 * Reads a NubankAuthentication back in write order. The card and each account entry are handed to
 * their own types' CREATORs.
 */
package br.com.lanvato.integration.nubank.data.model

import android.os.Parcel
import android.os.Parcelable

class NubankAuthenticationCreator : Parcelable.Creator<NubankAuthentication> {
    override fun createFromParcel(parcel: Parcel): NubankAuthentication {
        return NubankAuthentication(
            id = if (parcel.readInt() == 0) null else parcel.readLong(),
            login = parcel.readString(),
            card = if (parcel.readInt() == 0) null else NubankAuthenticationCard.CREATOR.createFromParcel(
                parcel
            ),
            accounts = if (parcel.readInt() == 0) null else {
                // This is the count written by writeToParcel. The list is created with that
                // capacity.
                val size = parcel.readInt()
                ArrayList<NubankAuthenticationAccount>(size).apply {
                    repeat(size) {
                        // Each call consumes exactly one account's values, so after the loop the
                        // parcel is positioned at name.
                        add(NubankAuthenticationAccount.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            name = parcel.readString(),
            logoUrl = parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<NubankAuthentication?> {
        return arrayOfNulls(size)
    }
}

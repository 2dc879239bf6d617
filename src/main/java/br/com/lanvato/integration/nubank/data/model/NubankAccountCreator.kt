/*
 * Rebuilds a NubankAccount from a parcel, reading each value in exactly the order
 * NubankAccount.writeToParcel wrote it.
 */
package br.com.lanvato.integration.nubank.data.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

class NubankAccountCreator : Parcelable.Creator<NubankAccount> {
    override fun createFromParcel(parcel: Parcel): NubankAccount {
        return NubankAccount(
            id = parcel.readString(),
            accountId = if (parcel.readInt() == 0) null else parcel.readInt(),
            accountColor = if (parcel.readInt() == 0) null else parcel.readInt(),
            type = if (parcel.readInt() == 0) null else parcel.readInt(),
            name = parcel.readString(),
            includeInDashboard = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            balance = parcel.readSerializable() as BigDecimal?,
            isChecked = parcel.readInt() != 0,
            logoUrl = parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<NubankAccount?> {
        return arrayOfNulls(size)
    }
}

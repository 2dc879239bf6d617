/*
 * Holds one account record that Gson fills from JSON by the SerializedName keys, and carries it
 * between Android components as a Parcelable. Fields marked @Transient are skipped by Gson, but
 * isChecked and logoUrl are still written to the parcel. writeToParcel writes the fields in a
 * fixed order that NubankAccountCreator reads back in the same order, so the two must change
 * together.
 */
package br.com.lanvato.integration.nubank.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.model.Account
import app.model.AccountType
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

@Keep
data class NubankAccount(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("accountId")
    var accountId: Int? = null,

    @SerializedName("accountColor")
    var accountColor: Int? = null,

    @SerializedName("type")
    var type: Int? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("includeInDashboard")
    var includeInDashboard: Boolean? = null,

    @SerializedName("balanceCurrent")
    var balance: BigDecimal? = null,

    @Transient
    var isChecked: Boolean = false,

    @Transient
    var logoUrl: String? = null
) : Parcelable {

    /**
     * Neither this nor isAccountSuggestion is written to the parcel, so a copy rebuilt by the
     * creator has them at null and false.
     */
    @Transient
    var account: Account? = null

    @Transient
    var isAccountSuggestion: Boolean = false

    // An account id of 0 counts as no account
    val accountIdOrNull: Int?
        get() = if ((accountId ?: 0) == 0) null else accountId

    /**
     * type is treated as an ordinal of AccountType. A null type reads index 0, and an index
     * outside the enum, such as -1, gives UNDEFINED.
     */
    val accountType: AccountType
        get() = AccountType.values().getOrNull(type ?: 0) ?: AccountType.UNDEFINED

    override fun describeContents() = 0

    // Nullable values are preceded by a 0/1 presence flag
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        if (accountId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(accountId!!)
        }
        if (accountColor == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(accountColor!!)
        }
        if (type == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(type!!)
        }
        out.writeString(name)
        if (includeInDashboard == null) out.writeInt(0) else {
            out.writeInt(1)
            // The Boolean is stored as 1 or 0 after its presence flag.
            out.writeInt(if (includeInDashboard!!) 1 else 0)
        }
        // writeSerializable records null itself, so balance needs no presence flag.
        out.writeSerializable(balance)
        out.writeInt(if (isChecked) 1 else 0)
        out.writeString(logoUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NubankAccount> = NubankAccountCreator()
    }
}

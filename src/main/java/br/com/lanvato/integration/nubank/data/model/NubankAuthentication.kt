/*
 * Holds a login result from JSON: an id, a login, an optional card and a list of accounts, plus
 * name and logoUrl that Gson skips. The has properties derive status flags from these fields. The
 * card and each account are written by calling their own writeToParcel inline, so
 * NubankAuthenticationCreator must read them through their own CREATORs at the same positions.
 */
package br.com.lanvato.integration.nubank.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NubankAuthentication(
    @SerializedName("id")
    var id: Long? = 0,

    @SerializedName("login")
    var login: String? = null,

    @SerializedName("card")
    var card: NubankAuthenticationCard? = null,

    @SerializedName("accounts")
    var accounts: List<NubankAuthenticationAccount>? = null,

    @Transient
    var name: String? = null,

    @Transient
    var logoUrl: String? = null
) : Parcelable {

    /**
     * A null card or a null account list counts as not integrating.
     */
    val hasIntegrating
        get() =
            card?.status == "INTEGRATING" || accounts?.any { it.status == "INTEGRATING" } ?: false

    /**
     * An empty list counts the same as a null one.
     */
    val hasAccount
        get() = !accounts.isNullOrEmpty()

    val hasCreditCard
        get() = card != null

    override fun describeContents() = 0

    // Nullable values are preceded by a 0/1 presence flag
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(id!!)
        }
        out.writeString(login)
        if (card == null) out.writeInt(0) else {
            out.writeInt(1)
            // Only the card's fields are written, with no type name, so the reader must already
            // know to use NubankAuthenticationCard.
            card?.writeToParcel(out, flags)
        }
        if (accounts == null) out.writeInt(0) else {
            out.writeInt(1)
            // The size goes before the elements so the reader knows how many to read. An empty
            // list writes flag 1 and size 0, which keeps it distinct from null.
            out.writeInt(accounts!!.size)
            accounts!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
        out.writeString(name)
        out.writeString(logoUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NubankAuthentication> = NubankAuthenticationCreator()
    }
}

/*
 * Holds one integrator account or credit card together with the lanvato account and card ids it is
 * matched to, plus a checked flag and an integration mode. The mode decides what the display
 * getters return: ACCOUNT yields the account name and formatted balance, and any other mode, NONE
 * included, yields the card name and number. The item is Parcelable, and createFromParcel must
 * read the fields in exactly the order writeToParcel writes them.
 */
package br.com.lanvato.integration.britezo.presentation.integrator_object

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.data.CurrencyUtils
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode
import java.math.BigDecimal

@Keep
data class IntegratorObjectItem(
    var logoUrl: String,
    var integratorCreditCardId: String = "",
    var integratorAccountId: String = "",
    var integratorAccountName: String = "",
    var integratorAccountBalance: BigDecimal = BigDecimal.ZERO,
    var integratorAccountType: Int = 0,
    var integratorCreditCardNumber: String = "",
    var integratorCreditCardName: String = "",
    var lanvatoAccountId: Int = 0,
    var lanvatoAccountName: String = "",
    var lanvatoCreditCardId: Int = 0,
    var lanvatoCreditCardName: String = "",
    var isChecked: Boolean = true,
    var mode: IntegrationMode = IntegrationMode.NONE
) : Parcelable {

    override fun describeContents(): Int = 0

    fun isAccountMode() = mode == IntegrationMode.ACCOUNT
    /**
     * Returns a string resource id rather than text, so callers resolve it against resources
     * themselves.
     */
    fun getTextSubtitle() =
        if (isAccountMode()) R.string.saldo else R.string.integrator_credit_card_text_subtitle_itau

    /**
     * Only the balance goes through CurrencyUtils formatting; the card number is returned as
     * stored.
     */
    fun getTextSubtitleValue(): String =
        if (isAccountMode()) CurrencyUtils.formatWithOptionalSymbol(integratorAccountBalance) else integratorCreditCardNumber

    fun getTextTitle() =
        if (isAccountMode()) R.string.conta else R.string.cartao_credito

    fun getTextTitleValue(): String =
        if (isAccountMode()) integratorAccountName else integratorCreditCardName

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(logoUrl)
        out.writeString(integratorCreditCardId)
        out.writeString(integratorAccountId)
        out.writeString(integratorAccountName)
        // The balance travels as a Serializable, so the reader must use readSerializable and cast
        // back to BigDecimal.
        out.writeSerializable(integratorAccountBalance)
        out.writeInt(integratorAccountType)
        out.writeString(integratorCreditCardNumber)
        out.writeString(integratorCreditCardName)
        out.writeInt(lanvatoAccountId)
        out.writeString(lanvatoAccountName)
        out.writeInt(lanvatoCreditCardId)
        out.writeString(lanvatoCreditCardName)
        // The flag is encoded as 1 or 0, and any nonzero value reads back as true.
        out.writeInt(if (isChecked) 1 else 0)
        // The mode is stored by enum name, and valueOf on read throws if the name matches no
        // constant.
        out.writeString(mode.name)
    }

    companion object CREATOR : Parcelable.Creator<IntegratorObjectItem> {
        /**
         * Every string read is asserted with !!, so a null string in the parcel throws
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): IntegratorObjectItem =
            IntegratorObjectItem(
                logoUrl = parcel.readString()!!,
                integratorCreditCardId = parcel.readString()!!,
                integratorAccountId = parcel.readString()!!,
                integratorAccountName = parcel.readString()!!,
                integratorAccountBalance = parcel.readSerializable() as BigDecimal,
                integratorAccountType = parcel.readInt(),
                integratorCreditCardNumber = parcel.readString()!!,
                integratorCreditCardName = parcel.readString()!!,
                lanvatoAccountId = parcel.readInt(),
                lanvatoAccountName = parcel.readString()!!,
                lanvatoCreditCardId = parcel.readInt(),
                lanvatoCreditCardName = parcel.readString()!!,
                isChecked = parcel.readInt() != 0,
                mode = IntegrationMode.valueOf(parcel.readString()!!)
            )

        override fun newArray(size: Int): Array<IntegratorObjectItem?> {
            return arrayOfNulls(size)
        }
    }
}

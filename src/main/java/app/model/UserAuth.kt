/*
 * Carries the data for authenticating or registering a user: required email and name, optional
 * external identity fields, the registration origin and platform enums, an optional language and
 * invitation code, and a nullable affiliate flag. All ten values are immutable and take part in
 * equality, hashing and the printed text.
 */
package app.model

 class UserAuth(
    val email: String,
    val name: String,
    val externalId: String?,
    val externalFoto: String?,
    val externalToken: String?,
    val originRegister: RegisterOrigin,
    val platform: Platform,
    val language: String?,
    val invitationCode: String?,
    val affiliate: Boolean?
) {
    /**
     * Nullable fields match when both are null, so a null affiliate and a false one make two
     * instances unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAuth) return false

        if (email != other.email) return false
        if (name != other.name) return false
        if (externalId != other.externalId) return false
        if (externalFoto != other.externalFoto) return false
        if (externalToken != other.externalToken) return false
        if (originRegister != other.originRegister) return false
        if (platform != other.platform) return false
        if (language != other.language) return false
        if (invitationCode != other.invitationCode) return false
        if (affiliate != other.affiliate) return false

        return true
    }

    /**
     * Null fields add 0, while a false affiliate adds Boolean.hashCode 1237 and true adds 1231, so
     * null, false and true each hash differently; the enum parts use identity hashes.
     */
    override fun hashCode(): Int {
        var result = email.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + (externalFoto?.hashCode() ?: 0)
        result = 31 * result + (externalToken?.hashCode() ?: 0)
        result = 31 * result + originRegister.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (invitationCode?.hashCode() ?: 0)
        result = 31 * result + (affiliate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserAuth(email=$email, name=$name, externalId=$externalId, externalFoto=$externalFoto, externalToken=$externalToken, originRegister=$originRegister, platform=$platform, language=$language, invitationCode=$invitationCode, isAffiliate=$affiliate)"
    }
}

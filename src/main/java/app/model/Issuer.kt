/*
 * Holds an issuer record of seven immutable values; equals, hashCode and toString each cover all
 * seven, while ranking and color stay private and surface only through them.
 */
package app.model

 class Issuer(
    val id: Long,
    private val ranking: Long,
    private val color: Long,
    val keyWord: String,
    val logoUrl: String,
    val institutionId: String,
    val name: String
) {
    /**
     * Two issuers with the same id but a different ranking or color are unequal, because every
     * field is compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Issuer) return false

        if (id != other.id) return false
        if (ranking != other.ranking) return false
        if (color != other.color) return false
        if (keyWord != other.keyWord) return false
        if (logoUrl != other.logoUrl) return false
        if (institutionId != other.institutionId) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Each Long goes through Long.hashCode, which XORs its high and low halves before being folded
     * into the 31-based chain.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + ranking.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + keyWord.hashCode()
        result = 31 * result + logoUrl.hashCode()
        result = 31 * result + institutionId.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "Issuer(id=$id, ranking=$ranking, color=$color, keyWord=$keyWord, logoUrl=$logoUrl, institutionId=$institutionId, name=$name)"
    }
}

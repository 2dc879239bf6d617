package ui.units

/**
 * Representação da unidade de texto, sp = 1ul shl 32, em = 2ul shl 32.
 */
inline class TextUnit
internal constructor(
    /** @suppress */
    internal val packedValue: Long
) {
    /** Retorna o nome do tipo da unidade. */
    override fun toString(): String =
        when (this) {
            Unspecified -> "Unspecified"
            Sp -> "Sp"
            Em -> "Em"
            else -> "Invalid"
        }

    // 4294967296 is 1 shl 32 and 8589934592 is 2 shl 32, so the unit kind lives in the high 32
    // bits.
    companion object {
        /** Unidade Sp. */
        val Sp = TextUnit(4294967296)

        /** Unidade Em. */
        val Em = TextUnit(8589934592)

        /** Unidade não especificada. */
        val Unspecified = TextUnit(0x0)
    }
}

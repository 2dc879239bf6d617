package ui.units

/**
 * Posição ao longo dos eixos x e y, com os dois valores Float empacotados num Long.
 */
inline class Offset internal constructor(internal val packedValue: Long) {

    /**
     * x is the high 32 bits and y the low 32 bits, each reinterpreted as raw Float bits.
     */
    val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    val y: Float
        get() = Float.fromBits((packedValue and 0xffffffffL).toInt())

    companion object {
        /** Value of [Offset] with all components set to zero. */
        private val Zero = Offset(0.0f, 0.0f)
    }
}

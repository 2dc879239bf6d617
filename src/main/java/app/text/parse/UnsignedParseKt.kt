package app.text.parse

/**
 * Returns the parsed value, or goes to throwNumberFormatException(this) when
 * parseUnsignedByteOrNull() gives null.
 */
fun String.parseUnsignedByte(): UByte = parseUnsignedByteOrNull() ?: throwNumberFormatException(this)

fun String.parseUnsignedByteOrNull(): UByte? = parseUnsignedByteOrNull(10)

/**
 * Parses through the UInt path and then range-checks, so "256" gives null instead of wrapping to
 * 0.
 */
fun String.parseUnsignedByteOrNull(radix: Int): UByte? {
    val tmp = parseUnsignedIntOrNull(radix) ?: return null
    if (tmp > 255u) {
        return null
    }
    return tmp.toUByte()
}

fun String.parseUnsignedInt(): UInt = parseUnsignedIntOrNull() ?: throwNumberFormatException(this)

fun String.parseUnsignedIntOrNull(): UInt? = parseUnsignedIntOrNull(10)

fun String.parseUnsignedIntOrNull(radix: Int): UInt? {
    checkRadix(radix)

    val length = length
    if (length == 0) return null

    var startIndex = 0
    val firstChar = this[0]
    // Any character below '0' is treated as a sign. Only '+' is accepted, and only when a digit
    // follows, so "-0" and a lone "+" both give null.
    if (firstChar < '0') {
        if (length == 1 || firstChar != '+')
            return null

        startIndex++
    }

    val uRadix = radix.toUInt()
    var result = 0u
    // starts as the limit for radix 36 and is narrowed to the actual radix once `result` passes it
    var overflowLimit = UInt.MAX_VALUE / 36u
    for (i in startIndex until length) {
        val digit = this[i].digitOf(radix)
        if (digit < 0) return null

        if (result > overflowLimit) {
            if (overflowLimit != UInt.MAX_VALUE / 36u) {
                // the limit was already narrowed to this radix, so multiplying would overflow
                return null
            }
            // For radix 10 the limit goes from 119304647 (UInt.MAX_VALUE / 36) to 429496729. A
            // result of 200000000 therefore passes after the narrowing, where the radix-36 limit
            // alone would have rejected it.
            overflowLimit = UInt.MAX_VALUE / uRadix
            if (result > overflowLimit) {
                // multiplying by the radix would overflow
                return null
            }
        }

        result *= uRadix
        val beforeAdding = result
        val digitUInt = digit.toUInt()

        result += digitUInt
        // Unsigned addition wraps. 429496729 * 10 = 4294967290, and adding 6 wraps to 0, which is
        // below beforeAdding, so "4294967296" is rejected while "4294967295" parses.
        if (result < beforeAdding) return null  // overflow
    }

    return result
}

fun String.parseUnsignedLong(): ULong = parseUnsignedLongOrNull() ?: throwNumberFormatException(this)

fun String.parseUnsignedLongOrNull(): ULong? = parseUnsignedLongOrNull(10)

/**
 * Uses the same algorithm as the UInt version, on 64 bits.
 */
fun String.parseUnsignedLongOrNull(radix: Int): ULong? {
    checkRadix(radix)

    val length = length
    if (length == 0) return null

    var startIndex = 0
    val firstChar = this[0]
    if (firstChar < '0') {
        if (length == 1 || firstChar != '+')
            return null

        startIndex++
    }

    val uRadix = radix.toULong()
    var result = 0u.toULong()
    // starts as the limit for radix 36 and is narrowed to the actual radix once `result` passes it
    var overflowLimit = ULong.MAX_VALUE / 36u
    for (i in startIndex until length) {
        val digit = this[i].digitOf(radix)
        if (digit < 0) return null

        if (result > overflowLimit) {
            if (overflowLimit != ULong.MAX_VALUE / 36u) {
                // the limit was already narrowed to this radix, so multiplying would overflow
                return null
            }
            overflowLimit = ULong.MAX_VALUE / uRadix
            if (result > overflowLimit) {
                // multiplying by the radix would overflow
                return null
            }
        }

        result *= uRadix
        val beforeAdding = result
        val digitULong = digit.toUInt().toULong()

        result += digitULong
        if (result < beforeAdding) return null  // overflow
    }

    return result
}

fun String.parseUnsignedShort(): UShort = parseUnsignedShortOrNull() ?: throwNumberFormatException(this)

fun String.parseUnsignedShortOrNull(): UShort? = parseUnsignedShortOrNull(10)

/**
 * Parses as UInt and rejects anything above 65535.
 */
fun String.parseUnsignedShortOrNull(radix: Int): UShort? {
    val tmp = parseUnsignedIntOrNull(radix) ?: return null
    if (tmp > 65535u) {
        return null
    }
    return tmp.toUShort()
}

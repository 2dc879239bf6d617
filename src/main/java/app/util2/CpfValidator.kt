package app.util2

/**
 * Brazilian CPF check: the digits of the text (a mask is ignored) must be eleven, not all the
 * same, and end with the two check digits that the first nine give.
 */
object CpfValidator {

    @JvmStatic
    fun isValid(cpf: String?): Boolean {
        val digits = cpf?.filter { it.isDigit() }?.map { it - '0' } ?: return false
        if (digits.size != 11 || digits.all { it == digits[0] }) return false
        return checkDigit(digits, 9) == digits[9] && checkDigit(digits, 10) == digits[10]
    }

    /** The check digit after the first [count] digits: weights count+1 down to 2, modulo 11. */
    private fun checkDigit(digits: List<Int>, count: Int): Int {
        val sum = (0 until count).sumOf { digits[it] * (count + 1 - it) }
        val rest = sum * 10 % 11
        return if (rest == 10) 0 else rest
    }
}

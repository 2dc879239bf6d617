package app.util2

/**
 * Checks a Brazilian CPF: 11 digits (punctuation ignored), not all the same, whose last two digits
 * are the check digits of the first nine.
 */
object CpfValidator {

    @JvmStatic
    fun isValid(cpf: String?): Boolean {
        val digits = cpf.orEmpty().filter { it.isDigit() }.map { it - '0' }
        if (digits.size != 11 || digits.distinct().size == 1) return false
        return checkDigit(digits, 9) == digits[9] && checkDigit(digits, 10) == digits[10]
    }

    /** The check digit of the first [count] digits: weights count+1 down to 2, sum times 10 mod 11. */
    private fun checkDigit(digits: List<Int>, count: Int): Int {
        val sum = (0 until count).sumOf { digits[it] * (count + 1 - it) }
        return sum * 10 % 11 % 10
    }
}

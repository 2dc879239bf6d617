/*
 * Classifies a card number into one of a fixed set of brand singletons by regular expression.
 * detect strips whitespace, rejects short input, then tries the brand patterns in a fixed order
 * and returns the first match, falling back to UnknownBrand. Each brand's regex is compiled once
 * with its object, and the public is* helpers test one brand directly.
 */
package app.core.coroutines

import br.com.galdator.controller.R

sealed class CardBrand(
    private val name: String,
    val length: Int,
    patternString: String,
    val pattern: Regex = Regex(patternString),
) {

    object AmexBrand : CardBrand(
        "American Express",
        R.drawable.ic_flag_amex,
        "^3[47][0-9]{13}\$",
    )

    object DinersClubBrand : CardBrand(
        "DinersClub",
        R.drawable.ic_flag_diners,
        "^3(?:0[0-5]|[68][0-9])[0-9]{11}\$",
    )

    object MastercardBrand : CardBrand(
        "Mastercard",
        R.drawable.ic_flag_mastercard,
        "^(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$",
    )

    object HipercardBrand : CardBrand("Hipercard", R.drawable.ic_flag_hipercard, "^(38[0-9]{17}|60[0-9]{14})$")

    object VisaBrand : CardBrand("VISA", R.drawable.ic_flag_visa, "^4[0-9]{15}")

    object EloBrand : CardBrand(
        "Elo",
        R.drawable.ic_flag_elo,
        "^((((636368)|(438935)|(504175)|(451416)|(636297))\\d{0,10})|((5067)" +
            "|(4576)|(4011))\\d{0,12})",
    )

    object UnknownBrand : CardBrand("", 0, "")

    companion object CardBrandDetector {
        /**
         * Order matters where patterns overlap: "4011 1234 5678 9012" cleans to 16 digits matching
         * both Elo and Visa, and Elo wins by being tested first.
         */
        fun detect(number: String): CardBrand {
            // Strips every whitespace character, so spaced groups join into one digit string;
            // other separators such as dashes remain and make every pattern fail.
            val cleanedNumber = number.replace("[\\s]".toRegex(), "").trim()
            return when {
                // Anything under 13 characters after cleaning, such as "4111 11", is UnknownBrand
                // without testing any pattern.
                cleanedNumber.length < 13 -> UnknownBrand
                isAmex(cleanedNumber) -> AmexBrand
                isDinersClub(cleanedNumber) -> DinersClubBrand
                isMastercard(cleanedNumber) -> MastercardBrand
                isHipercard(cleanedNumber) -> HipercardBrand
                isElo(cleanedNumber) -> EloBrand
                isVisa(cleanedNumber) -> VisaBrand
                else -> UnknownBrand
            }
        }

        /**
         * Regex.matches requires the whole string to match, so extra trailing digits fail even on
         * patterns without an end anchor.
         */
        private fun isMatch(number: String, regex: Regex): Boolean {
            return regex.matches(number.trim())
        }

        fun isAmex(number: String): Boolean {
            return isMatch(number, AmexBrand.pattern)
        }

        fun isDinersClub(number: String): Boolean {
            return isMatch(number, DinersClubBrand.pattern)
        }

        fun isElo(number: String): Boolean {
            return isMatch(number, EloBrand.pattern)
        }

        fun isHipercard(number: String): Boolean {
            return isMatch(number, HipercardBrand.pattern)
        }

        fun isMastercard(number: String): Boolean {
            return isMatch(number, MastercardBrand.pattern)
        }

        fun isVisa(number: String): Boolean {
            return isMatch(number, VisaBrand.pattern)
        }
    }
}

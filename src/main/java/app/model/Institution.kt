/*
 * Resolves numeric codes by value, not by position, so gaps such as 2 through 5 give UNKNOWN.
 */
package app.model

enum class Institution(val code: Int) {
    UNKNOWN(0),
    NUBANK(1),
    BRITEZO(6),
    KLAVI(7);

    companion object {
        @JvmStatic
        fun fromCode(code: Int): Institution =
            values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}

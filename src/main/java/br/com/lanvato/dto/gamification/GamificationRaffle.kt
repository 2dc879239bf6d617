/*
 * Describes a raffle and its keys. Day and isOpened are body properties, so data-class equality
 * ignores them.
 */
package br.com.lanvato.dto.gamification

import java.io.Serializable

data class GamificationRaffle(
    var title: String? = null,
    var description: String? = null,
    var buttonTitle: String? = null,
    var enabled: Boolean? = false,
    var keys: List<GamificationRaffleKey>? = null
) : Serializable {

    var day: Int = 0
    var isOpened: Boolean = false

    fun getTitleFormatted(): String {
        // A null or empty title falls back to the day, e.g. day 3 gives "Dia 03".
        return (title ?: "").ifEmpty {
            "Dia %02d".format(day)
        }
    }
}

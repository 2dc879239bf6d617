/*
 * Wraps one nullable gamification string with a null default.
 */
package br.com.lanvato.dto.gamification

data class GamificationRDStation(
    var gamification: String? = null
)

/*
 * Per-user challenge state whose status defaults to GamificationChallenge's closed value, -1.
 */
package br.com.lanvato.dto.gamification

data class GamificationUserChallenge(
    var startDate: String? = null,
    var status: Int = GamificationChallenge.STATUS_CLOSED
)

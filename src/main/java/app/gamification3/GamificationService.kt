/*
 * Declares the suspend operations for gamification data: fetching a user's challenges all at once
 * or one page at a time, updating a user's challenge, and fetching, registering for or cancelling
 * a raffle.
 */
package app.gamification3

import br.com.lanvato.dto.gamification.GamificationChallenge
import br.com.lanvato.dto.gamification.GamificationRaffle
import br.com.lanvato.dto.gamification.GamificationRaffleRegister
import br.com.lanvato.dto.gamification.GamificationUserChallenge

interface GamificationService {
    suspend fun getChallenges(userId: String, token: String): List<GamificationChallenge>
    suspend fun getChallengesByPage(userId: String, token: String, page: Int): List<GamificationChallenge>
    suspend fun updateUserChallenge(userId: String, token: String, data: GamificationUserChallenge)
    suspend fun getRaffle(token: String): GamificationRaffle?
    suspend fun registerRaffle(data: GamificationRaffleRegister): Boolean
    suspend fun cancelRaffle(data: GamificationRaffleRegister): Boolean
}

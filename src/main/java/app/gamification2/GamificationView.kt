/*
 * Defines the calls a gamification presenter makes on its screen: loading, error and empty states,
 * the challenge list, challenge and raffle details with progress or chances as ready-made text,
 * and a raffle result with a winner flag. The share dialog takes non-null arguments, but
 * showShareMessage accepts a null title, message or link, so implementations of showShareMessage
 * must handle missing values.
 */
package app.gamification2

import app.util2.PresenterView
import br.com.lanvato.dto.gamification.GamificationChallenge
import br.com.lanvato.dto.gamification.GamificationRaffle

interface GamificationView : PresenterView {
    fun setLoading(isLoading: Boolean)
    fun showError(message: String)
    fun showSuccess()
    fun showEmptyState()
    fun showChallenges(challenges: List<GamificationChallenge>)
    fun showRaffleResult(
        raffle: GamificationRaffle?,
        isWinner: Boolean
    )
    fun showShareDialog(
        title: String,
        message: String,
        url: String
    )
    fun showShareMessage(
        title: String?,
        message: String?,
        shareLink: String?
    )
    fun showRaffleDetails(
        raffle: GamificationRaffle,
        chances: String
    )
    fun showChallengeDetails(
        challenge: GamificationChallenge,
        progress: String
    )
    fun showTutorial()
    fun showChallengeDialog(
        challenge: GamificationChallenge?,
        message: String,
        hint: String
    )
    fun showHideLoading()
}

/*
 * Declares the gamification screen's presenter as abstract operations over challenges, raffles,
 * tabs and back navigation. BasePresenter ties it to a GamificationView, and concrete subclasses
 * supply all of the behavior.
 */
package app.gamification2

import app.util2.BasePresenter
import br.com.lanvato.dto.gamification.GamificationChallenge
import br.com.lanvato.dto.gamification.GamificationRaffle

abstract class GamificationPresenter : BasePresenter<GamificationView>() {
    abstract fun refresh()
    abstract fun loadData()
    abstract fun loadChallenges()
    abstract fun loadRaffles()
    abstract fun onChallengeSelected(challenge: GamificationChallenge?)
    abstract fun onRaffleSelected(raffle: GamificationRaffle?)
    abstract fun selectTab(position: Int)
    abstract fun onBackPressed()
    abstract fun showRaffleList()
    abstract fun showChallengeList()
}

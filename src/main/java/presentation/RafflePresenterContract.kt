package presentation

import app.gamification.raffle.RaffleView
import app.util2.BasePresenter

/**
 * The raffle screen's presenter, as GamificationRaffleActivity drives it: the screen's start, its
 * buttons and its closing.
 */
abstract class RafflePresenterContract : BasePresenter<RaffleView>() {
    abstract fun onViewCreated()
    abstract fun onStop()
    abstract fun onRegisterClick()
    abstract fun onTitleRequested()
    abstract fun onTermsRequested()
    abstract fun onRetryClick()
}

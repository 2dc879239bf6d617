package gamification.challenge

import app.util2.BasePresenter

/**
 * The daily challenge screen's presenter, as GamificationChallengeActivity drives it: loading, its
 * buttons, back, and the return to the screen (resume, with whether a challenge was just consumed).
 */
abstract class SyncCallback : BasePresenter<GamificationChallengeView>() {
    abstract fun load()
    abstract fun confirm()
    abstract fun claimGift()
    abstract fun share()
    abstract fun back()
    abstract fun resume(showConsumed: Boolean)
    abstract fun openPremium()
}

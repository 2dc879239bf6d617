/*
 * Screen operations that RafflePresenter calls: loading, key list, waiting, raffle result,
 * registration error, title, terms, and the styled info and register buttons.
 */
package app.gamification.raffle

import app.util2.PresenterView
import br.com.lanvato.dto.gamification.GamificationRaffle
import br.com.lanvato.dto.gamification.GamificationRaffleKey

interface RaffleView : PresenterView {
    fun showWaiting()

    fun showRegisterError()

    /**
     * RafflePresenter passes true for shouldShowAnimation only on the first successful
     * registration.
     */
    fun showRaffle(
        raffleTitle: String,
        userName: String,
        raffle: GamificationRaffle,
        shouldShowAnimation: Boolean
    )

    fun showRaffleInfo(infoColor: String?, raffleTitle: String?)

    fun showTitle(raffleTitle: String)
    fun showLoading()
    fun hideLoading()
    fun showTerms(termsUrl: String?)

    /**
     * autoSuccess is true when every key is consumed, including when there are no keys.
     */
    fun showKeys(
        keys: List<GamificationRaffleKey>,
        raffleKeyScreenTitle: String,
        raffleKeyScreenDescription: String,
        raffleKeyScreenFooterDescription: String,
        raffleKeyScreenButtonTitle: String,
        autoSuccess: Boolean
    )

    fun showRegisterInfo(
        backgroundButton: String?,
        textButton: String?,
        textReferralInfo: String?
    )
}

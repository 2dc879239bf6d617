/*
 * Screen contract for a single gamification challenge. The presenter calls these methods to apply
 * remote colors and texts, to show the discount offer, to show and update the challenge state, and
 * to share, rate, navigate or open a page. All color and text arguments may be null.
 */
package gamification.challenge

import app.util2.PresenterView
import br.com.lanvato.dto.gamification.GamificationChallenge

interface GamificationChallengeView : PresenterView {

    fun setChallengeInfo(textoClique: String?, urlGift: String?, urlChallenge: String?)

    fun setColor(colorButton: String?, colorTextButton: String?, colorButtonShare: String?,
                 colorTextShareButton: String?, colorTextJoinButton: String?, backgroundColor: String?,
                 backgroundTextColor: String?)

    fun showShare(descShareButton: String)

    fun showAsk()

    /**
     * The challenge argument defaults to null; the presenter always passes its challenge here.
     */
    fun navigateToBack(challengeModel: GamificationChallenge? = null)

    fun showStatusOk(challengeModel: GamificationChallenge, showDiscount: Boolean, challengeClosed: Boolean)

    fun showChallengeOk()

    fun showProductId(productId: String)

    fun openWebPage(webPageUrl: String)

    fun updateChallenge(challengeUrl: String, day: Int, consumed: Boolean)

    fun showNoDiscount()

    fun showDiscountTwenty()

    fun showDiscountTen()

    fun showDiscountThirty()
}

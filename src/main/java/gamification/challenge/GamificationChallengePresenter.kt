/*
 * Drives a gamification challenge screen by reading remote config, the challenge's state and the
 * product discount, then pushing the results to the view. Each view call goes through a null-safe
 * view, so calls made while no view is attached do nothing. load, resume and confirm run their
 * work in coroutines started with launch. load and confirm change the shared challenge object's
 * status, but only after the view has been given the state from before that change. Errors from
 * the gamification service are printed and do not stop the rest of the flow.
 */
package gamification.challenge

import app.billing.PremiumProduct
import app.gamification.GamificationRemoteConfig
import app.gamification3.GamificationService
import br.com.lanvato.dto.gamification.GamificationChallenge
import br.com.lanvato.dto.gamification.GamificationUserChallenge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The challenge is shared and changed in place: load and confirm write its status field.
 */
class GamificationChallengePresenter(private val uid: String, private val gamificationId: String,
                                     private val challenge: GamificationChallenge,
                                     private val gamificationService: GamificationService) : SyncCallback() {

    override fun load() {
        view?.setColor(GamificationRemoteConfig.gamificationButtonColor,
                GamificationRemoteConfig.gamificationButtonTextColor,
                GamificationRemoteConfig.gamificationInfoShareButtonColor,
                GamificationRemoteConfig.gamificationInfoShareButtonTitleColor,
                GamificationRemoteConfig.gamificationInfoJoinButtonTitleColor,
                GamificationRemoteConfig.gamificationCardBackgroundColor,
                GamificationRemoteConfig.gamificationCardBackgroundTextColor)
        view?.setChallengeInfo(
                GamificationRemoteConfig.gamificationChallengeButtonTitle,
                GamificationRemoteConfig.gamificationGiftButtonTitle,
                GamificationRemoteConfig.gamificationInfoJoinButtonTitle)


        // Writes status 0 to the service for a closed challenge before the view is shown; a
        // failure only prints the stack trace.
        launch {
            if (challenge.hasClosed()) {
                val userGamification = GamificationUserChallenge(challenge.startDate, 0)

                try {
                    gamificationService.updateUserChallenge(uid, gamificationId, userGamification)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            var showingDiscount = true

            // A discount of 10, 20 or 30 shows that offer; any other value, such as 0 or 15, shows
            // no discount and clears showingDiscount.
            when (PremiumProduct.getDiscount(productIdOrEmpty())) {
                10 -> {
                    view?.showDiscountTen()
                }
                20 -> {
                    view?.showDiscountTwenty()
                }
                30 -> {
                    view?.showDiscountThirty()
                }
                else -> {
                    view?.showNoDiscount()
                    showingDiscount = false
                }
            }

            // Runs before the status reset below, so the view receives challengeClosed = true for
            // a challenge that was closed when load began.
            view?.showStatusOk(challenge, showingDiscount, challenge.hasClosed())

            if (challenge.hasClosed())
                challenge.status = 0
        }
    }

    /**
     * These helpers turn a null URL or product id into "" so that the view's non-null String
     * parameters can be filled.
     */
    private fun challengeUrlOrEmpty() = challenge.challengeUrl ?: ""

    private fun giftUrlOrEmpty() = challenge.giftUrl ?: ""

    private fun productIdOrEmpty() = challenge.androidProductId ?: ""

    override fun share() {
        view?.showShare(GamificationRemoteConfig.gamificationInfoShareMessage)
    }

    override fun resume(shouldAskToRate: Boolean) {
        launch {
            // The fetch runs on the IO dispatcher; the result returns to the coroutine's own
            // context before the view is touched.
            val challengesWithStatus = withContext(Dispatchers.IO) {
                gamificationService.getChallengesByPage(uid, gamificationId, 1)
            }

            val size = challengesWithStatus.size

            // Only the first page is counted. The prompt appears for a nonzero multiple of ten, so
            // 20 asks and 15 or 0 do not, and only when shouldAskToRate is true.
            if ((size != 0) && (size % 10 == 0) && shouldAskToRate) {
                view?.showAsk()
            }
        }
    }

    override fun back() {
        view?.navigateToBack(challenge)
    }

    override fun confirm() {
        launch {
            // A closed or opened challenge is sent to the service with status 1; a failure is
            // printed and ignored.
            if (challenge.hasClosed() || challenge.hasOpened()) {
                val userGamification = GamificationUserChallenge(challenge.startDate, 1)

                try {
                    gamificationService.updateUserChallenge(uid, gamificationId, userGamification)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            view?.updateChallenge(
                    challengeUrlOrEmpty(),
                    challenge.day,
                    challenge.hasConsumed())

            view?.showChallengeOk()

            // The status is set to 1 only after the view has been updated, so updateChallenge and
            // showChallengeOk see the earlier status.
            if (challenge.hasClosed() || challenge.hasOpened())
                challenge.status = 1
        }
    }

    override fun claimGift() {
        view?.openWebPage(giftUrlOrEmpty())
    }

    override fun openPremium() {
        view?.showProductId(productIdOrEmpty())
    }
}

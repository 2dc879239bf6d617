/*
 * Shows a weekly set of challenges and a raffle, keeping the fetched data in memory and pushing it
 * to a view. onBackPressed fetches the challenges and the raffle at the same time, and
 * updateChallenges stores them, redraws the list and dialog, then passes the raffle to
 * onRaffleSelected, which sets its day and opened flag. Tab selection, refresh and both list
 * actions share one loadJob, so each new delayed navigation cancels the one still waiting.
 * Preferences hold a first-open flag and a raffle-registered flag.
 */
package app.gamification2

import android.content.SharedPreferences
import androidx.core.content.edit
import app.gamification.GamificationRemoteConfig
import app.gamification3.GamificationService
import app.user.UserManager
import br.com.lanvato.dto.gamification.GamificationChallenge
import br.com.lanvato.dto.gamification.GamificationRaffle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GamificationChallengesPresenter(
    private val userManager: UserManager,
    private val gamification: String,
    private val prefs: SharedPreferences,
    private val gamificationService: GamificationService
) : GamificationPresenter() {

    /**
     * updateChallenges replaces this whole list, and a null input becomes an empty list;
     * onChallengeSelected, selectTab and refresh change its elements in place.
     */
    private var challenges = emptyList<GamificationChallenge>()
    private var raffle: GamificationRaffle? = null
    /**
     * This is the one slot for delayed navigation, so after rapid taps only the last action
     * reaches the view, 300 ms later.
     */
    private var loadJob: Job? = null
    private val exceptionHandler = PresenterExceptionHandler()

    /**
     * A null raffle gives false; with no challenges, all returns true, so an enabled raffle is
     * enough.
     */
    private fun canOpenRaffle() = (raffle?.enabled ?: false) && challenges.all { it.hasConsumed() }

    private fun updateChallenges(newChallenges: List<GamificationChallenge>?, raffleResult: GamificationRaffle?) {
        challenges = newChallenges.orEmpty()
        view?.showChallenges(challenges)
        view?.showChallengeDialog(
            currentChallenge(),
            getRaffleSubtitleKey(),
            getRaffleTitleKey()
        )
        // This must run after challenges is assigned, because onRaffleSelected sets the raffle day
        // from challenges.size.
        onRaffleSelected(raffleResult)
    }

    override fun loadData() {
        view?.showSuccess()
    }

    override fun loadChallenges() {
        view?.setLoading(false)
    }

    override fun loadRaffles() {
        view?.showTutorial()
    }

    override fun showRaffleList() {
        // Nothing happens without a loaded raffle, and the details open only when canOpenRaffle
        // allows it.
        val raffleValue = raffle ?: return
        if (canOpenRaffle()) {
            loadJob?.cancel()
            loadJob = launch {
                delay(300L)
                view?.showRaffleDetails(raffleValue, gamification)
            }
        }
    }

    override fun showChallengeList() {
        loadJob?.cancel()
        loadJob = launch {
            delay(300L)
            view?.showError(GamificationRemoteConfig.gamificationInfoShareMessage)
        }
    }

    override fun onChallengeSelected(challenge: GamificationChallenge?) {
        challenges.forEach {
            // Challenges are matched by startDate, so every challenge with that start date gets
            // the status; a null challenge matches those whose startDate is null and sets their
            // status to -1.
            if (it.startDate == challenge?.startDate) {
                it.status = challenge?.status ?: -1
            }
        }
        updateChallenges(challenges, raffle)
    }

    override fun onRaffleSelected(raffle: GamificationRaffle?) {
        this.raffle = raffle
        // With three challenges, the raffle gets day 4 and comes after the last challenge.
        this.raffle?.day = challenges.size + 1
        this.raffle?.isOpened = isRaffleOpened()
        view?.showRaffleResult(raffle, canOpenRaffle())
    }

    override fun onBackPressed() {
        view?.showShareDialog(getChallengesTitleKey(), getChallengesSubtitleKey(), getRaffleDrawKey())
        view?.showShareMessage(getShareTitleKey(), getShareChallengesTitleKey(), getRaffleResultKey())
        // Failures outside the try block, such as one from getUserId on the IO dispatcher, reach
        // exceptionHandler.
        launch(exceptionHandler) {
            view?.showHideLoading()

            val userId = withContext(Dispatchers.IO) { userManager.getUserId() }

            // The default is true, and the flag is written false before setLoading(true), so this
            // branch runs only until the first write.
            if (prefs.getBoolean(GamificationRemoteConfig.firstOpenGamificationKey, true)) {
                prefs.edit {
                    putBoolean(GamificationRemoteConfig.firstOpenGamificationKey, false)
                }
                view?.setLoading(true)
            }

            // Both requests start before either is awaited, so they run at the same time.
            val weekResultChallenges = async { gamificationService.getChallenges(userId, gamification) }
            val weekResultRaffle = async { gamificationService.getRaffle(gamification) }

            try {
                val weekChallenges = weekResultChallenges.await()
                val weekRaffle = weekResultRaffle.await()
                updateChallenges(weekChallenges, weekRaffle)
            } catch (e: Exception) {
                view?.showSuccess()
                return@launch
            }
            // This is reached only after updateChallenges succeeds; a failure in the try returns
            // early after showSuccess.
            view?.showEmptyState()
        }
    }

    override fun selectTab(position: Int) {
        val challenge = challenges.getOrNull(position) ?: return
        // day counts from 1, so tab position 0 becomes day 1.
        challenge.day = position + 1
        loadJob?.cancel()
        loadJob = launch {
            delay(300L)
            view?.showChallengeDetails(challenge, gamification)
        }
    }

    override fun refresh() {
        val challenge = currentChallenge() ?: return
        // indexOfFirst gives -1 when nothing matches and inc turns that into 0, which the next
        // check rejects; a match at index 2 gives day 3.
        val position = challenges.indexOfFirst { it.startDate == challenge.startDate }.inc()
        if(position == 0) { return }
        challenge.day = position
        loadJob?.cancel()
        loadJob = launch {
            delay(300L)
            view?.showChallengeDetails(challenge, gamification)
        }
    }

    private fun getChallengesTitleKey() = GamificationRemoteConfig.gamificationButtonColor

    private fun getChallengesSubtitleKey() = GamificationRemoteConfig.gamificationButtonTextColor

    /**
     * If more than one challenge is active, the last one in list order counts as current.
     */
    private fun currentChallenge() = challenges.findLast { it.active }

    private fun getRaffleTitleKey() = GamificationRemoteConfig.gamificationActualDescription

    private fun getRaffleSubtitleKey() = GamificationRemoteConfig.gamificationActualTitle

    private fun getShareChallengesTitleKey() = GamificationRemoteConfig.gamificationChallengesTitle

    private fun getShareTitleKey() = GamificationRemoteConfig.gamificationChallengesSubtitle

    /**
     * This flag is only read here; it fills raffle.isOpened in onRaffleSelected.
     */
    private fun isRaffleOpened() = prefs.getBoolean(GamificationRemoteConfig.registeredRaffleKey, false)

    private fun getRaffleDrawKey() = GamificationRemoteConfig.gamificationInfoShareButtonColor

    private fun getRaffleResultKey() = GamificationRemoteConfig.gamificationInfoShareButtonTitle

    /**
     * This catches exceptions that escape the onBackPressed coroutine and shows the same view
     * state as its catch block.
     */
    private inner class PresenterExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            view?.showSuccess()
        }
    }
}

/*
 * Drives the raffle screen. On creation it asks the service whether to cancel and checks a stored
 * registration flag, then shows either the key checklist or the raffle result. Register and retry
 * clicks call the service to register the user. On success they store that flag in
 * SharedPreferences, so later creations skip the key checklist. Texts and colors come from
 * GamificationRemoteConfig on every read, with null turned into an empty string. All work runs in
 * coroutines launched on the presenter itself.
 */
package app.gamification.raffle

import android.content.SharedPreferences
import androidx.core.content.edit
import app.gamification.GamificationRemoteConfig
import app.gamification3.GamificationService
import br.com.lanvato.dto.gamification.GamificationRaffle
import br.com.lanvato.dto.gamification.GamificationRaffleKey
import br.com.lanvato.dto.gamification.GamificationRaffleKeyTypeEnum
import br.com.lanvato.dto.gamification.GamificationRaffleRegister
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import presentation.RafflePresenterContract

class RafflePresenter(
    private val gamificationId: String,

    private val raffle: GamificationRaffle,
    private val prefs: SharedPreferences,
    private val gamificationService: GamificationService
) : RafflePresenterContract() {

    /**
     * Keys of the last fetched raffle. They are cleared and refilled on each view creation, so
     * repeated calls don't duplicate entries.
     */
    private val keys = mutableListOf<GamificationRaffleKey>()

    override fun onViewCreated() {
        view?.showRegisterInfo(shareButtonColor, shareButtonTitleColor, joinButtonTitleColor)
        view?.showRaffleInfo(shareButtonTitle, regulationButtonTitle)
        view?.showLoading()
        launch {
            // Runs before the prefs check and outside Dispatchers.IO. A true result sends the user
            // to the waiting branch even without a stored registration.
            val shouldCancel = gamificationService.cancelRaffle(GamificationRaffleRegister(gamificationId))
            val hasRegisteredRaffle =
                prefs.getBoolean(GamificationRemoteConfig.registeredRaffleKey, false)
            if (!hasRegisteredRaffle && !shouldCancel) {
                val gamificationRaffleFull =
                    withContext(Dispatchers.IO) { gamificationService.getRaffle(gamificationId) }
                keys.clear()
                // A null raffle from the service leaves the list empty.
                keys.addAll(gamificationRaffleFull?.keys ?: emptyList())
                // Each key's consumed flag is stored under its position, e.g. the third key uses
                // raffleKey + 2. Stored state therefore follows list order, not key identity.
                keys.forEachIndexed { index, key ->
                    key.consumedPref =
                        GamificationRemoteConfig.raffleKey + index
                    // Keys whose type equals CHECKED_ITEM's key count as consumed whatever the
                    // stored flag says.
                    key.consumed =
                        prefs.getBoolean(key.consumedPref, false) ||
                                key.type == GamificationRaffleKeyTypeEnum.CHECKED_ITEM.key
                }
                delay(300)
                // The last argument is true when every key is consumed. For an empty key list
                // all() also returns true.
                view?.showKeys(
                    keys,
                    keyScreenTitle,
                    keyScreenDescription,
                    keyScreenFooterDescription,
                    keyScreenButtonTitle,
                    keys.all { it.consumed }
                )
            } else {
                view?.showWaiting()
                delay(300)
                // Animation is off here because the user is already registered or the service
                // asked to cancel.
                view?.showRaffle(
                    raffleScreenTitle,
                    userNamePref,
                    raffle,
                    false
                )
            }
        }
    }

    override fun onStop() {
        view?.hideLoading()
    }

    override fun onRegisterClick() {
        registerUserRaffle()
    }

    override fun onTitleRequested() {
        view?.showTitle(raffleKeyName)
    }

    override fun onTermsRequested() {
        view?.showTerms(GamificationRemoteConfig.gamificationRegulationUrl)
    }

    override fun onRetryClick() {
        registerUserRaffle()
    }

    /**
     * Each getter below reads remote config on every access, so values are never cached in the
     * presenter.
     */
    private val userNamePref
        get() = GamificationRemoteConfig.gamificationRaffleScreenDescription ?: ""

    private val joinButtonTitleColor
        get() = GamificationRemoteConfig.gamificationInfoJoinButtonTitleColor ?: ""

    private val keyScreenButtonTitle
        get() = GamificationRemoteConfig.gamificationRaffleKeyScreenButtonTitle ?: ""

    private val keyScreenDescription
        get() = GamificationRemoteConfig.gamificationRaffleKeyScreenDescription ?: ""

    private val keyScreenFooterDescription
        get() = GamificationRemoteConfig.gamificationRaffleKeyScreenFooterDescription ?: ""

    private val keyScreenTitle
        get() = GamificationRemoteConfig.gamificationRaffleKeyScreenTitle ?: ""

    private val regulationButtonTitle
        get() = GamificationRemoteConfig.gamificationRegulationScreenButtonTitle ?: ""

    private val raffleScreenTitle
        get() = GamificationRemoteConfig.gamificationRaffleScreenTitle ?: ""

    private val shareButtonColor
        get() = GamificationRemoteConfig.gamificationInfoShareButtonColor ?: ""

    private val shareButtonTitle
        get() = GamificationRemoteConfig.gamificationInfoShareButtonTitle ?: ""

    private val shareButtonTitleColor
        get() = GamificationRemoteConfig.gamificationInfoShareButtonTitleColor ?: ""

    /**
     * Passed to showTitle by onTitleRequested.
     */
    private val raffleKeyName
        get() = GamificationRemoteConfig.gamificationInfoShareMessage ?: ""

    /**
     * Shared by the register and retry clicks. Neither caller uses the returned Job.
     */
    private fun registerUserRaffle(): Job {
        return launch {
            view?.showLoading()
            var success = false
            // Any exception from the service leaves success false, so a thrown error and a false
            // result both end in showRegisterError.
            try {
                // This local shadows the raffle field only inside the try. showRaffle below
                // receives the constructor's GamificationRaffle.
                val raffle = GamificationRaffleRegister(gamificationId)
                success = gamificationService.registerRaffle(raffle)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            if (success) {
                val registeredKey = GamificationRemoteConfig.registeredRaffleKey
                // Read before the flag is written, so the animation plays only on the first
                // successful registration.
                val hasRegisteredRaffle = prefs.getBoolean(registeredKey, false)
                view?.showRaffle(
                    raffleScreenTitle,
                    userNamePref,
                    raffle,
                    !hasRegisteredRaffle
                )
                // The outer apply is Kotlin's scope function. The KTX edit block writes
                // asynchronously by default.
                prefs.apply {
                    edit {
                        putBoolean(registeredKey, true)
                    }
                }
            } else {
                view?.showRegisterError()
            }
        }
    }
}

/*
 * Loads the user's marketing notification settings when created, turns them into push, email and
 * SMS toggle lists inside a LiveData state, and later rebuilds settings from those lists to save
 * them. The last loaded or saved settings are kept in preferences. A rebuild is compared against
 * them both by hasUnsavedChanges and before each save. Outcomes reach the screen as BlacklistEvent
 * values on events: a dialog for blacklisted settings, an error after a failed load, Saved after a
 * save attempt, and the confirmation and close prompts.
 */
package app.blacklist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contacts.MarketingEmailSettings
import app.contacts.MarketingPushSettings
import app.contacts.MarketingSettingItem
import app.contacts.MarketingSettingsFields
import app.contacts.MarketingSmsSettings
import app.result.Result
import app.util2.DispatcherProvider
import br.com.galdator.controller.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import marketing.MarketingRepository

class MarketingNotificationsViewModel(
    private val marketingNotificationsRepository: MarketingRepository,
    private val dispatchers: DispatcherProvider = DispatcherProvider()
) : ViewModel() {

    /**
     * The last settings known to match the repository; null until a load succeeds, so until then
     * every rebuild counts as unsaved.
     */
    private var preferences: MarketingSettingsFields? = null
    /**
     * Set only after a successful repository write; a skipped or failed save leaves it as it was.
     */
    var saved = false

    val state = MutableLiveData(MarketingNotificationsViewState())
    val events: MutableLiveData<BlacklistEvent> = MutableLiveData()

    /**
     * Only dismissPrompt sets this to true; cancelPrompt closes without touching it.
     */
    var promptShown: Boolean = false
        private set

    init {
        fetchPreferences()
    }

    fun confirmSavePreferences() {
        viewModelScope.launch {
            // Saved is posted once this returns, whether the write succeeded, failed or was
            // skipped as unchanged.
            persistRemotePreferences()

            events.postValue(BlacklistEvent.Saved)
        }
    }

    private suspend fun persistRemotePreferences() = withContext(dispatchers.default) {
        val currentPreferences = buildCurrentPreferences()

        // Nothing changed since the last load or save, so the repository is not called.
        if (preferences == currentPreferences) return@withContext

        val result = marketingNotificationsRepository.setPreferences(currentPreferences)
        if (result is Result.Success) {
            // Moving the baseline here makes hasUnsavedChanges return false until the user toggles
            // again.
            preferences = currentPreferences
            saved = true
        }
    }


    private fun fetchPreferences() = viewModelScope.launch {
        updateState { it.loading = true }

        val result = marketingNotificationsRepository.getPreferences()
        if (result is Result.Success) {
            val payload = result.data
            applyPreferences(payload)

            updateState { it.loading = false }

            // A blacklisted account gets the dialog only after the lists are shown and loading is
            // cleared.
            if (payload.blackList) {
                events.postValue(BlacklistEvent.ShowDialogEvent)
            }
        } else {
            updateState { it.loading = false }
            // Set directly rather than posted, because viewModelScope resumes this coroutine on
            // the main thread.
            events.value = BlacklistEvent.Error(result)
        }
    }

    fun hasUnsavedChanges(): Boolean {
        return buildCurrentPreferences() != preferences
    }

    fun dismissPrompt() {
        promptShown = true
        events.postValue(BlacklistEvent.Close)
    }

    private fun applyPreferences(payload: MarketingSettingsFields) {
        preferences = payload

         // Order must match the index reads in buildCurrentPreferences: index 0 is lanvatoNews, 1
         // financesAlerts, 2 premiumInfos, 3 lanvatoPartners. So toggling the row with id 2
         // changes financesAlerts on the next rebuild.
         val payloadPushOptions = listOf(
            MarketingSettingItem(
                1,
                R.string.novidades_lanvato,
                R.string.novidades_lanvato_subtitle,
                payload.marketingPushSettings.lanvatoNews
            ),
            MarketingSettingItem(
                2,
                R.string.alertas_financeiros,
                R.string.alertas_financeiros_subtitle,
                payload.marketingPushSettings.financesAlerts
            ),
            MarketingSettingItem(
                3,
                R.string.informacoes_premium,
                R.string.informacoes_premium_subtitle,
                payload.marketingPushSettings.premiumInfos
            ),
            MarketingSettingItem(
                4,
                R.string.parcerias_lanvato,
                R.string.parcerias_lanvato_subtitle,
                payload.marketingPushSettings.lanvatoPartners
            )
        )

        // Same ids and order as the push list, read back by index into the email settings.
        val payloadEmailOptions = listOf(
            MarketingSettingItem(
                1,
                R.string.novidades_lanvato,
                R.string.novidades_lanvato_subtitle,
                payload.marketingEmailSettings.lanvatoNews
            ),
            MarketingSettingItem(
                2,
                R.string.alertas_financeiros,
                R.string.alertas_financeiros_subtitle,
                payload.marketingEmailSettings.financesAlerts
            ),
            MarketingSettingItem(
                3,
                R.string.informacoes_premium,
                R.string.informacoes_premium_subtitle,
                payload.marketingEmailSettings.premiumInfos
            ),
            MarketingSettingItem(
                4,
                R.string.parcerias_lanvato,
                R.string.parcerias_lanvato_subtitle,
                payload.marketingEmailSettings.lanvatoPartners
            )
        )


        // A single SMS item, read back from index 0 into promotionalCods.
        val payloadSmsOptions = listOf(
            MarketingSettingItem(
                1,
                R.string.codigos_promocionais,
                R.string.codigos_promocionais_subtitle,
                payload.marketingSmsSettings.promotionalCods
            )
        )
        // emailOptionsList is a plain field, so observers only see it through the republish that
        // updateState does.
        updateState {
            it.pushOptionsList.value = payloadPushOptions
            it.emailOptionsList = payloadEmailOptions
            it.smsOptionsList.value = payloadSmsOptions
            it.blackList.value = payload.blackList
        }
    }

    /**
     * If state holds null, block is skipped and null is published again.
     */
    private fun updateState(block: (MarketingNotificationsViewState) -> Unit) {
        state.value?.apply { block.invoke(this) }

        // Assigning the same object again makes LiveData notify observers, which the in-place
        // changes alone would not. setValue means this must run on the main thread.
        state.value = state.value
    }

    fun showDiscardPrompt() {
        events.postValue(BlacklistEvent.ShowConfirmation)
    }

    fun cancelPrompt() {
        events.postValue(BlacklistEvent.Close)
    }

    /**
     * Rebuilds settings from the toggles on screen. It expects the lists as applyPreferences fills
     * them: four push, four email and one SMS item. A missing blacklist value counts as true.
     */
    private fun buildCurrentPreferences(): MarketingSettingsFields {
        val pushOptions = state.value?.pushOptionsList?.value ?: listOf()
        val emailOptions = state.value?.emailOptionsList ?: listOf()
        val smsOptions = state.value?.smsOptionsList?.value ?: listOf()
        val blackList = state.value?.blackList?.value ?: true

        val pushPreferencesConfiguration = MarketingPushSettings(
            pushOptions[0].isChecked,
            pushOptions[1].isChecked,
            pushOptions[2].isChecked,
            pushOptions[3].isChecked
        )

        val emailPreferencesConfiguration = MarketingEmailSettings(
            emailOptions[0].isChecked,
            emailOptions[1].isChecked,
            emailOptions[2].isChecked,
            emailOptions[3].isChecked
        )


        var smsPreferencesConfiguration = MarketingSmsSettings(smsOptions[0].isChecked)


        return MarketingSettingsFields(
            blackList,
            pushPreferencesConfiguration,
            emailPreferencesConfiguration,
            smsPreferencesConfiguration
        )
    }

}

/*
 * Fills the help center view with texts, colors and an image reference from the gamification
 * remote config, then asks the FAQ repository for questions, passing itself as the callback. The
 * repository answers through onLoaded, which shows the questions, or through onError, which shows
 * an error message. Opening the help center hands a configured link to the view.
 */
package app.helpcenter

import app.gamification.GamificationRemoteConfig
import faq.FaqRepository
import faq2.FaqSession
import java.util.Locale

class HelpCenterPresenter constructor(
    private val locale: Locale,
    private val helpCenterService: FaqRepository,
) : BaseHelpCenterPresenter(), FaqRepository.FaqCallback {

    override fun loadQuestions() {

        view?.showVersionInfo(
            GamificationRemoteConfig.gamificationButtonColor,
            GamificationRemoteConfig.gamificationButtonTextColor,
            GamificationRemoteConfig.gamificationInfoJoinButtonTitleColor
        )
        
        view?.showAppInfo(
            GamificationRemoteConfig.gamificationInfoTitle,
            GamificationRemoteConfig.gamificationInfoDescription,
            GamificationRemoteConfig.gamificationInfoHowItWorksTitle,
            GamificationRemoteConfig.gamificationInfoHowItWorksDescription,
            GamificationRemoteConfig.gamificationInfoJoinTitle,
            GamificationRemoteConfig.gamificationInfoJoinDescription,
            GamificationRemoteConfig.gamificationInfoJoinButtonTitle
        )
        view?.showTitle(GamificationRemoteConfig.gamificationExplainImageUrl)
                
        // Only en, pt and es are requested as they are. Any other language, for example de, is
        // requested as en instead. A pt_BR locale has the language pt, so it keeps Portuguese.
        val language = locale.language ?: "en"
        val isLanguageSupported = listOf("en","pt","es").contains(language)

        if(isLanguageSupported){
            helpCenterService.loadFaq(getHelpCenterId(), language, this)
        }else{
            helpCenterService.loadFaq(getHelpCenterId(), "en", this)
        }
    }

    private fun getHelpCenterId(): String {
        return GamificationRemoteConfig.gamificationFaq
    }

    override fun onError(e: Exception) {
        view?.showErrorMessage()
    }

    override fun onLoaded(session: FaqSession) {
        // A session without questions shows an empty list, so the view always receives a list.
        view?.showQuestions(session.questions ?: ArrayList())
    }

    /**
     * Only switches the view to its loading state.
     */
    override fun onRetry() {
        view?.showLoading()
    }

    override fun onOpenHelpCenter() {
        view?.openUrl(GamificationRemoteConfig.gamificationInfoJoinButtonUrl)
    }
}

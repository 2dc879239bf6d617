/*
 * Drives one intro alert on its view. release shows the alert and reports a displayed event,
 * refresh reports a clicked event and routes to an integration screen, and loadIntro only closes
 * the view. Both events carry an intro key, which is non-empty only for two credit-card alert
 * types of one bank.
 */
package app.bank.intro

import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import kotlinx.coroutines.launch

class IntegratorIntroPresenter(private var introAlert: IntegrationIntroAlert) : IntroAlertPresenter() {

    /**
     * Returns null for every combination except the two listed credit-card cases; callers turn
     * null into an empty string.
     */
    private fun getIntroKey(introAlert: IntegrationIntroAlert): String? {
        val key = Triple(introAlert.mode, introAlert.bank, introAlert.type)
        return when (key) {
            Triple(IntegrationMode.CREDIT_CARD, IntegrationBank.NUBANK, IntroAlertType.NEW_FEATURE) -> "new_card"
            Triple(IntegrationMode.CREDIT_CARD, IntegrationBank.NUBANK, IntroAlertType.CONVERT_TO_AUTOMATIC) -> "convert_card"
            else -> null
        }
    }

    override fun loadIntro() {
        view?.close()
    }

    override fun refresh() {
        val introKey = getIntroKey(introAlert).orEmpty()

        // Matches on the (mode, bank) pair only, so the alert type affects nothing but the key
        // passed to showDialog.
        when (introAlert.mode to introAlert.bank) {
            IntegrationMode.ACCOUNT to IntegrationBank.NUBANK -> {
                view?.showDialog("NUCONTA_INTRO_CLICKED", introKey)
                view?.openIntegrator()
            }

            IntegrationMode.CREDIT_CARD to IntegrationBank.NUBANK -> {
                view?.showDialog("NUBANK_INTRO_CLICKED", introKey)
                view?.openIntegration()
            }

            // These three banks route to the integration manager in both modes; any other
            // unmatched pair closes the view.
            IntegrationMode.CREDIT_CARD to IntegrationBank.ITAU,
            IntegrationMode.CREDIT_CARD to IntegrationBank.SANTANDER,
            IntegrationMode.CREDIT_CARD to IntegrationBank.CAIXA,
            IntegrationMode.ACCOUNT to IntegrationBank.ITAU,
            IntegrationMode.ACCOUNT to IntegrationBank.SANTANDER,
            IntegrationMode.ACCOUNT to IntegrationBank.CAIXA,
            -> view?.openIntegrationManager()

            else -> view?.close()
        }
    }

    override fun release() {
        // The alert is shown first, then a displayed message is sent. Pairs with no branch, such
        // as credit-card mode for the banks listed only under ACCOUNT, show the alert and send no
        // message.
        launch {
            view?.showIntroAlert(introAlert)
            val introKey = getIntroKey(introAlert).orEmpty()

            when (introAlert.mode to introAlert.bank) {
                IntegrationMode.ACCOUNT to IntegrationBank.NUBANK -> {
                    view?.showMessage("NUCONTA_INTRO_DISPLAYED", introKey)
                }

                IntegrationMode.CREDIT_CARD to IntegrationBank.NUBANK -> {
                    view?.showMessage("NUBANK_INTRO_DISPLAYED", introKey)
                }

                // This bank sends the same event name in both modes.
                IntegrationMode.ACCOUNT to IntegrationBank.ITAU,
                IntegrationMode.CREDIT_CARD to IntegrationBank.ITAU,
                -> {
                    view?.showMessage("ITAU_INTRO_DISPLAYED", introKey)
                }

                IntegrationMode.ACCOUNT to IntegrationBank.CAIXA -> {
                    view?.showMessage("CAIXA_INTRO_DISPLAYED", introKey)
                }

                IntegrationMode.ACCOUNT to IntegrationBank.BB -> {
                    view?.showMessage("BB_INTRO_DISPLAYED", introKey)
                }

                IntegrationMode.ACCOUNT to IntegrationBank.SANTANDER -> {
                    view?.showMessage("SANTANDER_INTRO_DISPLAYED", introKey)
                }
            }
        }
    }

}

package nubank.creditcard.integrator

import br.com.lanvato.integration.nubank.data.model.NubankAuthentication

interface LoginView {
    fun showAccounts(list: List<NubankAuthentication>)
    fun hideLoading()
    fun showContent()
    fun setButtonEnabled(state: Boolean)
    /**
     * expiresAt may be null when no expiry is known.
     */
    fun showSessionState(loggedIn: Boolean, expiresAt: Long?)
}

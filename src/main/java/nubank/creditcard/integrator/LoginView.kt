package nubank.creditcard.integrator

import br.com.lanvato.integration.nubank.data.model.NubankAuthentication

interface LoginView {
    fun navigateToAuthentications(authentications: List<NubankAuthentication>)
    fun showCategoryOptions()
    fun showIntegrationOptions()
    fun navigateToCategories(connected: Boolean)
    /**
     * authenticationId may be null when no authentication is selected.
     */
    fun navigateToCreateCard(connected: Boolean, authenticationId: Long?)
}

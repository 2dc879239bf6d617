/*
 * Lists the callbacks a Nubank integration screen gives its presenter: loading and refresh
 * indicators, step navigation, error messages, authentication success, and account or
 * authentication lists.
 */
package nubank.integrator

import app.util2.PresenterView
import br.com.lanvato.integration.nubank.data.model.NubankAccount
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication

interface NubankView : PresenterView {
    fun showLoading()
    fun setRefreshing(refresh: Boolean)
    fun showCardError()
    fun finishFlow()
    fun showNextStep()
    fun showStep(step: Int)
    fun hideLoading()
    fun startIntegration()
    fun onAuthenticationSuccess()
    fun showConnectionError()
    fun showAccountList(accounts: List<NubankAccount>)
    fun showAuthentications(authentications: List<NubankAuthentication>)

}

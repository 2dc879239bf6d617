/*
 * Lists the callbacks a presenter drives on the connect-auth screen: CPF input visibility, logo,
 * field-specific and general errors, loading states, and successful authentication.
 */
package app.nubank.args

import app.util2.PresenterView
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication

interface ConnectAuthView : PresenterView {
    fun hideCpfInput()

    fun showCpfInput()

    fun showDefaultLogo()

    fun showLogo(logo: String)

    fun showErrorMessage(message: Int)

    fun showCpfError(message: Int)

    fun showCpfConfirmError(message: Int)

    fun showPasswordError(message: Int)

    fun showLoading()

    fun showConnectingState()

    fun hideLoading()

    fun onCpfMissing()

    fun onAuthenticated(auth: NubankAuthentication)
}

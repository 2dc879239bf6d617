/*
 * Abstract presenter for the card login flow, tied through BasePresenter to a LoginPresenterScope
 * view. Subclasses supply wallet selection, authentication saving, account listing, lifecycle,
 * session and loading-state handling.
 */
package nubank.creditcard.integrator

import br.com.lanvato.integration.nubank.data.model.NubankAuthentication

import app.associate.AssociateCategoryDTO

import app.model.Account
import app.model.Wallet

import app.util2.BasePresenter

abstract class LoginPresenter : BasePresenter<LoginPresenterScope>() {
    abstract fun selectCreditCard(it: Wallet)
    abstract fun saveAuthentication(authentication: NubankAuthentication)
    abstract fun showAccountList(list: List<AssociateCategoryDTO>)
    abstract fun onStop()
    abstract fun onStart()
    abstract fun setRememberMe(rememberMe: Boolean)
    abstract fun clearSession()
    abstract fun setLoading(isLoading: Boolean)
    abstract fun startAuthentication(username: String, account: Account)
}

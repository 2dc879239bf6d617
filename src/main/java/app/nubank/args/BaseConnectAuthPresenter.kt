/*
 * Declares the presenter contract for the connect-auth screen: start-up, toggling CPF input, and
 * submitting credentials.
 */
package app.nubank.args

import app.util2.BasePresenter

abstract class BaseConnectAuthPresenter : BasePresenter<ConnectAuthView>() {

    abstract fun init()

    abstract fun setCpfRequired(required: Boolean)

    abstract fun connect(cpf: String?, password: String?, cpfConfirmation: String?)

}

package nubank.reconnect

import app.util2.BasePresenter

/**
 * ARQUIVO: AuthPresenter.kt
 * ==========================
 *
 * AuthPresenter é a CLASSE BASE (abstract) para autenticação.
 *
 * O QUE É UMA CLASSE BASE?
 * Uma classe abstract que define o CONTRATO (interface) que outras
 * classes devem implementar. Funciona como um molde/template.
 *
 * Pense assim:
 * - AuthPresenter = Manual de instruções
 * - ReconnectAuthPresenter = Quem segue o manual
 */
abstract class AuthPresenter : BasePresenter<ReconnectAuthView>() {

    /**
     * Takes the login as typed; the shown implementation strips non-digits itself, so callers need
     * not pre-format the CPF.
     */
    abstract fun authenticate(login: String, password: String)

    // Controla se a barra de progresso deve aparecer
    abstract fun setProgressVisible(visible: Boolean)

    // Carrega o logo do banco Nubank
    abstract fun init()
}

package nubank.reconnect

import app.util2.PresenterView

/**
 * ARQUIVO: ReconnectAuthView.kt
 * ==============================
 *
 * ReconnectAuthView é a INTERFACE que define o CONTRATO entre
 * a tela e o Presenter.
 *
 * O QUE É UMA INTERFACE?
 * Uma interface define um conjunto de métodos que uma classe
 * DEVE ter, mas sem dizer COMO eles funcionam.
 *
 * Pense assim:
 * - Interface = Contrato ("você deve me atender no caixa")
 * - Implementação = Como atender ("abrir loja, cumprimentar, etc")
 *
 * QUEM USA ESTA INTERFACE?
 * O ReconnectAuthPresenter usa esta interface para comunicar
 * com a tela de forma desacoplada.
 */
interface ReconnectAuthView : PresenterView {

    /**
     * Paired with hideLoading: each presenter path that shows loading hides it again on success,
     * bad request or error.
     */
    fun showLoading()

    fun hideLoading()
    /**
     * Error arguments are Android string resource ids, not display text.
     */
    fun showCpfError(errorMessage: Int)
    fun showPasswordError(errorMessage: Int)
    fun showLogo(imageUrl: String)
    fun showDefaultLogo()
    fun showProgress()
    fun hideProgress()
    fun showError(errorMessage: Int)
    fun showConnecting()
    fun showConnectionSuccess()
}

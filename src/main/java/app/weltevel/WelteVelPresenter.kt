package app.weltevel

import app.util2.Presenter

/**
 * Presenter for the recurring transfer list; results go to WelteVelView.
 */
interface WelteVelPresenter : Presenter<WelteVelView> {
    fun getTransfersList()
}

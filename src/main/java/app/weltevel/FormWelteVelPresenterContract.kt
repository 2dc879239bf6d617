package app.weltevel

import app.util2.Presenter

/**
 * Presenter for the recurring transfer form; creates the current month's transfers.
 */
interface FormWelteVelPresenterContract : Presenter<FormWelteVelView> {
    fun setRecurringTransfers()
}

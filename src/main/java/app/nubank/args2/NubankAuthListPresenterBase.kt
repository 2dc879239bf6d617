package app.nubank.args2

import app.util2.BasePresenter

/**
 * Contract for the presenter of the Nubank authentication list: loading, selecting, confirming and
 * advancing.
 */
abstract class NubankAuthListPresenterBase : BasePresenter<NubankAuthListView>() {
    abstract fun fetchAuthentications()
    abstract fun selectAuthentication(position: Int)
    abstract fun confirmSelection()
    abstract fun goToNextStep()
}

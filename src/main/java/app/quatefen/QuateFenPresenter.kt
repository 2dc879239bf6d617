package app.quatefen

import app.util2.BasePresenter

abstract class QuateFenPresenter : BasePresenter<QuateFenView>() {
    abstract fun onConfirm()
    abstract fun onCancel()
    /**
     * QuateFenFragment calls load with its card id, month and year arguments.
     */
    abstract fun load(cardId: Int, month: Int, year: Int)
}

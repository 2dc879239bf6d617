package app.lorrirex

import app.util2.BasePresenter

abstract class LorriRexPresenter : BasePresenter<LorriRexView>() {
    abstract fun loadInstitutions()

    /**
     * The search field calls this on every text change, including with an empty query after it is
     * cleared.
     */
    abstract fun searchInstitutions(query: String)
}

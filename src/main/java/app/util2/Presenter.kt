/*
 * Lifecycle contract for a presenter that attaches and detaches a view.
 */
package app.util2

interface Presenter<T : BaseView> {
    fun attachView(view: T)
    fun detachView()
}

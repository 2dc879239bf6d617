/*
 * Contract for presenters that attach to a view and detach from it.
 */
package app.ui2

interface Presenter<T : MvpView> {
    fun detach()
    fun attach(view: T)
}

package app.ui2

/**
 * A screen that a [Presenter] attaches to.
 */
interface MvpView

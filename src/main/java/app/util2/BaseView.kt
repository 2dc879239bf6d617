package app.util2

import app.ui2.MvpView

/**
 * The view side of a [Presenter]: a screen that a presenter attaches to and detaches from.
 */
interface BaseView : MvpView

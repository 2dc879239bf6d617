package app.util2

/**
 * The view side of a [Presenter]: a screen that a presenter attaches to and detaches from.
 */
interface BaseView

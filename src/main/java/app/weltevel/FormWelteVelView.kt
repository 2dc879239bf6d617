package app.weltevel

import app.util2.BaseView

/**
 * Adds no callbacks beyond BaseView; the presenter never calls back into it.
 */
interface FormWelteVelView : BaseView

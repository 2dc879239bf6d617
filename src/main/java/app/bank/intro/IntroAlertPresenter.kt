/*
 * Abstract presenter for an IntroAlertView, declaring load, refresh and release operations.
 */
package app.bank.intro

import app.util2.BasePresenter

abstract class IntroAlertPresenter : BasePresenter<IntroAlertView>() {
    abstract fun loadIntro()
    abstract fun refresh()
    abstract fun release()
}

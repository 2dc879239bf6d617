package session

/**
 * Presenter of the help-center session screen: the two buttons the screen hands on.
 */
abstract class BasePresenter : app.util2.BasePresenter<SessionView>() {
    abstract fun onCloseClicked()
    abstract fun onHelpCenterClicked()
}

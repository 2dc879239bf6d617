package session

/**
 * This adds loading hooks to the SessionView presenter base.
 */
abstract class AbstractSessionPresenter : BasePresenter() {
    abstract fun showLoading()
    abstract fun hideLoading()

    // The screen's showLoadingView closes it, and its hideLoadingView opens the help center.
    override fun onCloseClicked() = showLoading()
    override fun onHelpCenterClicked() = hideLoading()
}

package app.util2

/**
 * View usada pelos presenters que estendem [BasePresenter].
 */
interface PresenterView : BaseView

package app.cards.args

import app.util2.PresenterView
import cards.CardCreatorPresenter

/**
 * Base of the card-creator presenters: the shared presenter base with the screen's events.
 */
abstract class BasePresenter<T : PresenterView> : app.util2.BasePresenter<T>(), CardCreatorPresenter

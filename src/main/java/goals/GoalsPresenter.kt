/*
 * Presenter contract for the goals screen, bound to a GoalsView.
 */
package goals

import app.util2.Presenter

interface GoalsPresenter : Presenter<GoalsView>

/*
 * Presenter contract for the active goals screen, typed to ActiveGoalsView.
 */
package app.goals.active

import app.util2.Presenter

interface ActiveGoalsPresenter : Presenter<ActiveGoalsView>

/*
 * Presenter contract for the achieved goals screen; it adds no members.
 */
package app.goals.achieved

import app.util2.Presenter

interface AchievedGoalsPresenter : Presenter<AchievedGoalsView> {

}

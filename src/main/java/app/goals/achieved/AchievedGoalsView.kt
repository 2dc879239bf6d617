/*
 * View contract for the achieved goals screen; it adds nothing to BaseView.
 */
package app.goals.achieved

import app.util2.BaseView

interface AchievedGoalsView : BaseView {

}

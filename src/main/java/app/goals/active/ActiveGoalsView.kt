/*
 * View contract for the active goals screen that adds nothing to BaseView.
 */
package app.goals.active

import app.util2.BaseView

interface ActiveGoalsView : BaseView

/*
 * View contract the goals presenter attaches to; it adds nothing to BaseView.
 */
package goals

import app.util2.BaseView

interface GoalsView : BaseView

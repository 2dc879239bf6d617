package app.transition

import androidx.transition.AutoTransition

/**
 * The transition of the bottom navigation's constraint changes: fades and moves, with the interpolator
 * and duration its caller sets.
 */
class DefaultTransition : AutoTransition()

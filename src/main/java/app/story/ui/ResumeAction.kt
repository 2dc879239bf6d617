/*
 * Callable that marks the controller as user-interacted, then runs its resume callback, so the
 * callback already sees the flag set.
 */
package app.story.ui

class ResumeAction(val host: PageItemController) : Function0<Unit> {
    override fun invoke() {
        host.userInteracted = true
        host.resumeCallback().invoke()
    }
}

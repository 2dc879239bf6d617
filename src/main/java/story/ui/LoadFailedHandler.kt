/*
 * Records a LoadFailed reaction for the current group and item through storylyId, then closes the
 * view.
 */
package story.ui

import app.json.ReactionType

class LoadFailedHandler(private val view: StoryGroupItem) : () -> Unit {
    override fun invoke() {
        view.storylyId.track(ReactionType.LoadFailed, view.storylyGroupItem, view.storylyItem)
        view.close()
    }
}

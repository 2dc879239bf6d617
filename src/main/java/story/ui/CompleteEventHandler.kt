/*
 * Records a Complete reaction for the current group and item through storylyId, then closes the
 * view.
 */
package story.ui

import app.json.ReactionType

class CompleteEventHandler(private val view: StoryGroupItem) : () -> Unit {
    override fun invoke() {
        view.storylyId.track(ReactionType.Complete, view.storylyGroupItem, view.storylyItem)
        view.close()
    }
}

/*
 * Records a LinkShared reaction for the current group and item through storylyId.
 */
package story.ui

import app.json.ReactionType

class LinkSharedHandler(private val view: StoryGroupItem) : () -> Unit {
    override fun invoke() {
        view.storylyId.track(ReactionType.LinkShared, view.storylyGroupItem, view.storylyItem)
    }
}

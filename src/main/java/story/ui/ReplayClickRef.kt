/*
 * Although its reference metadata names onReplayClick, invoking it only records an
 * IVodReplayButtonClicked reaction for the view's current group and item through storylyId.
 */
package story.ui

import app.json.ReactionType
import kotlin.jvm.internal.FunctionReference

class ReplayClickRef(storyGroupItem: StoryGroupItem) :
    FunctionReference(0, storyGroupItem, StoryGroupItem::class.java, "onReplayClick", "onReplayClick()V", 0),
    () -> Unit {
    override fun invoke() {
        val view = receiver as StoryGroupItem
        view.storylyId.track(ReactionType.IVodReplayButtonClicked, view.storylyGroupItem, view.storylyItem)
    }
}

/*
 * Bound no-argument callable that forwards each call to the wrapped view's onToggleControls and
 * returns nothing.
 */
package story.ui

import kotlin.jvm.internal.FunctionReference

class ToggleControlsRef(storyGroupItem: StoryGroupItem) :
    FunctionReference(0, storyGroupItem, StoryGroupItem::class.java, "onToggleControls", "onToggleControls()V", 0),
    () -> Unit {
    override fun invoke() {
        (receiver as StoryGroupItem).onToggleControls()
    }
}

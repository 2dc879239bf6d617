/*
 * Bound no-argument callable that forwards each call to the wrapped view's onItemCompleted; its
 * reference metadata names that method.
 */
package story.ui

import kotlin.jvm.internal.FunctionReference

class ItemCompletedRef(storyGroupItem: StoryGroupItem) :
    FunctionReference(0, storyGroupItem, StoryGroupItem::class.java, "onItemCompleted", "onItemCompleted()V", 0),
    () -> Unit {
    override fun invoke() {
        (receiver as StoryGroupItem).onItemCompleted()
    }
}

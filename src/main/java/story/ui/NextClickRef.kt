/*
 * Bound callable that passes its Boolean argument straight to the wrapped view's onNextClick and
 * returns nothing.
 */
package story.ui

import kotlin.jvm.internal.FunctionReference

class NextClickRef(storyGroupItem: StoryGroupItem) :
    FunctionReference(1, storyGroupItem, StoryGroupItem::class.java, "onNextClick", "onNextClick(Z)V", 0),
    (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        (receiver as StoryGroupItem).onNextClick(value)
    }
}

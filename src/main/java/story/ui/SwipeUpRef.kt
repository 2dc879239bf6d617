/*
 * A one-argument callable bound to a StoryGroupItem that passes the swipe's starting coordinates
 * to its onSwipeUp. It fits anywhere a (Pair<Float, Float>) -> Unit is expected, such as the
 * presenter's onSwipeUp.
 */
package story.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SwipeUpRef(
    @Suppress("PropertyName")
    val _receiver: StoryGroupItem
) : FunctionReferenceImpl(
    /* arity = */ 1,
    _receiver,
    /* owner = */ StoryGroupItem::class.java,
    /* name = */ "onSwipeUp",
    /* descriptor = */ "onSwipeUp(Lkotlin/Pair;)V",
    /* flags = */ 0
    ),
    ((Pair<Float, Float>) -> Unit) {

    override fun invoke(initialTouchCoordinates: Pair<Float, Float>) =
        _receiver.onSwipeUp(initialTouchCoordinates)
}

/*
 * A callable bound to a StoryGroupItem: invoking it with the current time and duration, both
 * nullable Longs, passes them to onItemTimeUpdated, and the superclass arguments name that method
 * and its signature.
 */
package story.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ItemTimeRef(
    @Suppress("PropertyName")
    val _receiver: StoryGroupItem
) : FunctionReferenceImpl(
    /* arity = */ 2,
    _receiver,
    /* owner = */ StoryGroupItem::class.java,
    /* name = */ "onItemTimeUpdated",
    /* descriptor = */ "onItemTimeUpdated(Ljava/lang/Long;Ljava/lang/Long;)V",
    /* flags = */ 0
    ),
    ((Long?, Long?) -> Unit) {

    override fun invoke(currentTime: Long?, duration: Long?) =
        _receiver.onItemTimeUpdated(currentTime, duration)
}

/*
 * A zero-argument callable bound to a StoryGroupItem; each invoke calls its resume, and the
 * superclass arguments name that method and its signature.
 */
package story.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ResumeRef(
    @Suppress("PropertyName")
    val _receiver: StoryGroupItem
) : FunctionReferenceImpl(
    /* arity = */ 0,
    _receiver,
    /* owner = */ StoryGroupItem::class.java,
    /* name = */ "resume",
    /* descriptor = */ "resume()V",
    /* flags = */ 0
    ),
    (() -> Unit) {
    override fun invoke() = _receiver.resume()
}

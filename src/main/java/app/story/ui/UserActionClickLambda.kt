package app.story.ui

import peltedor.data.PeltedorLayerItem

/**
 * Binds owner and action so the callback takes no arguments.
 */
internal class UserActionClickLambda(
    private val owner: StoryPageView,
    private val action: PeltedorLayerItem,
) : () -> Unit {
    override fun invoke() {
        owner.onUserActionClick(action)
    }
}

/*
 * Function object that passes one layer item to its page's user action click handler.
 */
package app.story.ui

import storyly.data.StorylyLayerItem

internal class UserActionClickLambda(
    private val owner: StoryPageView,
    private val action: StorylyLayerItem,
) : () -> Unit {
    override fun invoke() {
        owner.onUserActionClick(action)
    }
}

/*
 * Forwards a chosen index to the pager's page selection for one page.
 */
package app.story.ui

internal class IndexSelectLambda(
    private val pager: PageItemController,
    private val page: StoryPageView,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        pager.selectPage(page, index, true)
    }
}

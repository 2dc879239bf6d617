package story.ui

import app.json.ReactionType

class LinkSharedHandler(private val view: StoryGroupItem) : () -> Unit {
    override fun invoke() {
        // Only records the LinkShared reaction; the view is not closed.
        view.peltedorId.track(ReactionType.LinkShared, view.peltedorGroupItem, view.peltedorItem)
    }
}

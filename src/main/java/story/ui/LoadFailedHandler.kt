package story.ui

import app.json.ReactionType

class LoadFailedHandler(private val view: StoryGroupItem) : () -> Unit {
    override fun invoke() {
        // Records LoadFailed with the current group and item, then closes the view.
        view.peltedorId.track(ReactionType.LoadFailed, view.peltedorGroupItem, view.peltedorItem)
        view.close()
    }
}

/*
 * Runs when buffering reports progress. It hides the loader, marks the view Loaded, stores any
 * reported duration and starts playback if a play is pending. It then merges the matching group's
 * stories into the dao's items.
 */
package story.ui

import story.ui.StoryGroupItem.PlaybackState

class BufferingProgressHandler(private val view: StoryGroupItem) : (Int?) -> Unit {
    override fun invoke(duration: Int?) {
        // Only a view still in Buffering reacts, so calls that arrive after loading has finished
        // are ignored.
        if (view.playbackState != PlaybackState.Buffering) {
            return
        }

        view.loadingView.hide()
        view.playbackState = PlaybackState.Loaded

        duration?.let { view.storylyItem?.duration = it }
        if (view.isPlayPending) {
            view.startPlayback()
        }

        val dao = view.expenseDao
        val group = view.storylyGroupItem ?: return
        val item = view.storylyItem ?: return

        // Use the item's own entry when the group still contains it,
        // otherwise fall back to the first item of the matching group
        val matchedGroup = dao.storyGroups.findFirst {
            id == group.id
        }
        val matchedItem = group.storylyItems.findFirst {
            id == item.id
        }

        // If no stories are found, the load-state changes above still stand but the dao is left
        // untouched.
        val stories = if (matchedItem != null) {
            dao.storyItems[group.id]?.get(matchedItem.id)
        } else if (matchedGroup != null) {
            dao.storyItems[matchedGroup.id]
                ?.get(matchedGroup.storylyItems.first().id)
        } else {
            null
        } ?: run {
            return
        }

        // anyNew is true when the fetched stories lack any item the dao already holds or has
        // pending.
        val anyNew = stories.containsAll(dao.items + dao.pendingItems).not()
        dao.hasNewItems = anyNew
        dao.items.addAll(stories)
        dao.notifyDataChanged()
    }
}

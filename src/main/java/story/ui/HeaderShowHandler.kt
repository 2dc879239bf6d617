/*
 * When the header shows during Started playback, it pauses the header view; in any other state it
 * does nothing.
 */
package story.ui

import story.ui.StoryGroupItem.PlaybackState

class HeaderShowHandler(private val view: StoryGroupItem) : () -> Unit {
    override fun invoke() {
        if (view.playbackState != PlaybackState.Started) {
            return
        }
        view.storyGroupHeaderView.headerView.pause()
    }
}

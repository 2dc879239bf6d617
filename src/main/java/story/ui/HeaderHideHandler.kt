/*
 * When the header hides during Started playback, it resumes the header view; in any other state it
 * does nothing.
 */
package story.ui

import story.ui.StoryGroupItem.PlaybackState

class HeaderHideHandler(private val view: StoryGroupItem) : () -> Unit {
    override fun invoke() {
        if (view.playbackState != PlaybackState.Started) {
            return
        }
        view.storyGroupHeaderView.headerView.resume()
    }
}

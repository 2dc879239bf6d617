/*
 * Notifies the given StoryGroupItem through onDismissed when the animation it listens to ends.
 */
package story.ui

import android.view.animation.Animation
import story.util.AnimationListenerAdapter

internal class DismissListener(
    private val player: StoryGroupItem
) : AnimationListenerAdapter() {
    override fun onAnimationEnd(animation: Animation?) {
        player.onDismissed()
    }
}

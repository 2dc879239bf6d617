/*
 * Turns ExoPlayer events for one story player view into view calls: it fades out the poster on the
 * first rendered frame, keeps the first reported video size, and maps playback state changes to
 * buffer start, buffer end, ready and ended handling. Each change is compared with the view's
 * stored previous state, which is overwritten only after the branch runs. The view's state and the
 * loadingFromIdle flag together pick the branch.
 */
package app.story.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize

internal class PlayerEventListener(
    private val storyView: StoryPlayerView,
) : Player.Listener {

    // Set while the first load after IDLE is still buffering.
    private var loadingFromIdle = false

    class FadeOutListener(
        private val storyView: StoryPlayerView,
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            storyView.posterView.visibility = View.GONE
            storyView.posterView.alpha = 1f
        }
    }

    override fun onRenderedFirstFrame() {
        // After a 200 ms fade the listener hides the poster and restores full alpha, so it is
        // opaque if shown again.
        storyView.posterView.animate().alpha(0f).setDuration(200).setListener(FadeOutListener(storyView))
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Only the first reported size is kept; later size changes are ignored.
        if (storyView.videoSize != null) {
            return
        }

        storyView.videoSize = videoSize
        storyView.textureView.requestLayout()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // Going IDLE to BUFFERING sets the flag and stores BUFFERING, so the next READY
                // takes the IDLE branch (video ready, timer start) instead of onBufferEnd.
                when (if (loadingFromIdle) Player.STATE_IDLE else storyView.state) {
                    Player.STATE_BUFFERING -> {
                        storyView.onBufferEnd()
                    }
                    Player.STATE_IDLE -> {
                        loadingFromIdle = false
                        storyView.onVideoReady(storyView.player?.duration?.toInt())

                        storyView.timerHandler.postDelayed(storyView.timerRunnable, 200)
                    }
                }
            }
            Player.STATE_ENDED -> {
                storyView.timerHandler.removeCallbacks(storyView.timerRunnable)
                storyView.controlsView.visibility = View.VISIBLE
                // When playback ends, waits 2000 ms and then moves on to the next story.
                storyView.postScreenTimeoutHandler.postDelayed({ storyView.onNextClicked(false) }, 2000)
            }
            Player.STATE_BUFFERING -> {
                if (storyView.state == Player.STATE_READY) {
                    storyView.onBufferStart()
                } else if (storyView.state == Player.STATE_IDLE) {
                    loadingFromIdle = true
                }
            }
        }
        // Stored last so that the next change sees this one as the previous state.
        storyView.state = playbackState
    }

    override fun onPlayerError(error: PlaybackException) {
        storyView.onLayerLoadFail()
    }
}

package br.com.lanvato.views.activities;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Keeps the screen's fullscreen flag in step with the player, so that back leaves fullscreen first.
 */
public class FullscreenListener implements YouTubePlayer.OnFullscreenListener {

    private final VideoPlayerActivity activity;

    public FullscreenListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        activity.fullscreen = isFullscreen;
    }
}

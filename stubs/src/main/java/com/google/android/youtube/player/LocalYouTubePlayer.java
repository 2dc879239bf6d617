// Stand-in support for the YouTube player stand-in: a player that keeps the video, style and
// fullscreen state it is given and plays nothing.
package com.google.android.youtube.player;

class LocalYouTubePlayer implements YouTubePlayer {
    String videoId;
    boolean playing;
    boolean fullscreen;
    PlayerStyle style = PlayerStyle.DEFAULT;
    private OnFullscreenListener fullscreenListener;

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = true;
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        playing = false;
    }

    @Override
    public void play() {
        playing = videoId != null;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        playing = false;
        videoId = null;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) return;
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }
}

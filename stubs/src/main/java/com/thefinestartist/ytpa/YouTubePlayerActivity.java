// Stand-in for ytpa's YouTubePlayerActivity: a screen holding the YouTube player stand-in, which
// reads the extras "video_id", "player_style" and "orientation" and loads that video.
package com.thefinestartist.ytpa;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.thefinestartist.ytpa.enums.Orientation;

public class YouTubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_PLAYER_STYLE = "player_style";
    public static final String EXTRA_ORIENTATION = "orientation";

    private String videoId;
    private YouTubePlayer.PlayerStyle playerStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        Object style = getIntent().getSerializableExtra(EXTRA_PLAYER_STYLE);
        playerStyle = style instanceof YouTubePlayer.PlayerStyle ? (YouTubePlayer.PlayerStyle) style : YouTubePlayer.PlayerStyle.DEFAULT;
        Object orientation = getIntent().getSerializableExtra(EXTRA_ORIENTATION);
        if (orientation == Orientation.ONLY_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == Orientation.ONLY_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        YouTubePlayerView view = new YouTubePlayerView(this);
        setContentView(view);
        view.initialize(getIntent().getStringExtra("api_key"), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.setPlayerStyle(playerStyle);
        if (!wasRestored && videoId != null) player.loadVideo(videoId);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        finish();
    }
}

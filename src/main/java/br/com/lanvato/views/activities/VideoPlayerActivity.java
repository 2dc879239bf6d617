/*
 * Plays one YouTube video passed in the launching intent and lists further videos below the
 * player. onCreate sets the layout, binds the views, reads the video and starts player
 * initialization, which also builds the list. Once the player is ready, the video is loaded and
 * fullscreen changes go to a FullscreenListener. The class extends YouTubeBaseActivity because the
 * YouTube player view has to be hosted in one.
 */
package br.com.lanvato.views.activities;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import br.com.lanvato.adapters.VideoClickListener;
import br.com.lanvato.adapters.VideoListAdapter2;
import app.core.data.model.YouTubeVideo;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class VideoPlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, VideoClickListener {

    private YouTubeVideo video;
    private VideoListAdapter2 videoAdapter;
    private LinearLayoutManager layoutManager;

    private boolean lastPage = false;
    private boolean pendingPlay = false;

    @InjectView(R.id.youtube_player_view)
    YouTubePlayerView youTubePlayerView;

    @InjectView(R.id.list)
    RecyclerView videoList;

    private YouTubePlayer youTubePlayer;

    boolean fullscreen = false;

    private void initPlayer() {

        // Initialization is asynchronous, and its outcome arrives in onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);

        setupVideoList();
    }

    @Override
    public void onVideoClicked(YouTubeVideo video) {
    }

    private void setupVideoList() {

        layoutManager = new LinearLayoutManager(this);
        videoList.setLayoutManager(layoutManager);
        videoAdapter = new VideoListAdapter2(this, YouTubeVideo.getInstanceVideosWithoutVideo(video));
        videoAdapter.init();

        videoList.setAdapter(videoAdapter);

        onVideosLoaded();
    }

    private void onVideosLoaded() {
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }

    @Override
    public void onVideoLongClicked(YouTubeVideo video) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        // A null player returns before anything is stored. Otherwise video must already be set
        // from the intent, since its id is loaded below.
        if (player == null) return;

        this.youTubePlayer = player;

        this.youTubePlayer.setOnFullscreenListener(new FullscreenListener(this));

        player.loadVideo(video.getId());
    }

    @Override
    public void onBackPressed() {

        // In fullscreen, back leaves fullscreen instead of closing the screen
        if (fullscreen && this.youTubePlayer != null) {
            // This class never writes fullscreen, so this branch runs only if some other writer
            // sets it to true.
            this.youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        ButterKnife.inject(this);

        // The video must be read before initPlayer, because both the list setup and the player
        // load read this field. An intent without a "video" extra leaves it null.
        video = (YouTubeVideo) getIntent().getSerializableExtra("video");

        lastPage = "".equals(YouTubeVideo.getNextPageToken());

        initPlayer();
    }

}

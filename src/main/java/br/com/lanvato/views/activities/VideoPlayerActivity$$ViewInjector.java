/*
 * Binds the YouTube player view and the recycler list of the video screen into the activity's
 * fields, and clears them on reset. Both lookups are required, so a missing id fails at inject
 * time.
 */
package br.com.lanvato.views.activities;

import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubePlayerView;

public class VideoPlayerActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final VideoPlayerActivity target, Object source) {
    target.youTubePlayerView = (YouTubePlayerView) finder.findRequiredView(source, R.id.youtube_player_view, "field 'youTubePlayerView'");
    target.videoList = (RecyclerView) finder.findRequiredView(source, R.id.list, "field 'videoList'");
  }

  public static void reset(VideoPlayerActivity target) {
    target.youTubePlayerView = null;
    target.videoList = null;
  }
}

/*
 * Shows a paged list of YouTube videos and routes video actions through Google sign-in. On create
 * it checks connectivity. With a connection it starts the first load of ten videos from
 * VideoService and builds the RecyclerView adapter; without one it shows a no-connection message.
 * Load callbacks append results to the adapter and keep a trailing loading item until the page
 * token runs out, then publish the list and token to YouTubeVideo. Selecting a video or the
 * subscribe menu item records which action is pending, signs in if no credential exists yet, and
 * runs that action once sign-in returns.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.VideoClickListener;
import app.videos.VideoListAdapter;
import util.keys.ConnectionChecker;
import br.com.lanvato.views.customs.dialog.CustomDialogBuilder;
import core.data.videos.model.YouTubeVideo;
import core.data.videos.service.ListLoadCallback;
import core.data.videos.service.VideoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideosAtividade extends BaseActivity implements ListLoadCallback<List<YouTubeVideo>>, VideoClickListener {

    private LinearLayout progressLayout;
    private ImageView loadingImage;
    private TextView noConnectionText;
    VideoListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * endOfList is set once a load returns no items or an empty page token; loading is raised
     * before the first load starts and cleared by each load callback.
     */
    private boolean endOfList = false;
    private boolean loading = false;
    private AppBarLayout appBar;
    private Toolbar toolbar;

    private GoogleApiClient googleApiClient;
    /**
     * The two entry points keep pendingVideoLoad and pendingSubscribe mutually exclusive, so
     * onActivityResult knows which action to resume after sign-in.
     */
    private boolean pendingVideoLoad = false;
    private boolean pendingSubscribe = false;
    YouTubeVideo selectedVideo;
    /**
     * Null until a sign-in succeeds in this activity instance; a non-null value lets later actions
     * skip the sign-in screen.
     */
    GoogleAccountCredential credential;
    MenuItem subscribeMenuItem;
    MenuItem notificationMenuItem;


    @Override
    protected int getLayoutId(){
        return R.layout.activity_videos;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*============ ETAPA DE INICIALIZAÇÃO DA ACTIVITY ============*/

        loadingImage = (ImageView) findViewById(R.id.imageLoading);
        progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
        noConnectionText = (TextView) findViewById(R.id.textSemConexao);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(R.string.videos);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        final ConnectionChecker checker = new ConnectionChecker(this);
        // se houver conexao

        if (checker.isConnected()) {

            noConnectionText.setVisibility(View.GONE);
            showLoading();
            noConnectionText.setVisibility(View.GONE);

            loading = true;
            // The first request asks for ten videos with an empty page token; results come back
            // through onVideosLoaded, onMoreVideosLoaded or onError.
            VideoService.getInstance().loadVideos("", VideosAtividade.this, 10);
            setupRecyclerView();

        } else {
            // Without a connection no load is started and setupRecyclerView is not called, so
            // adapter stays null.
            showList();
            noConnectionText.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts from an empty list. onVideosLoaded stores a copy in YouTubeVideo
        // after each load.
        adapter = new VideoListAdapter(context, new ArrayList<YouTubeVideo>());
        adapter.setOnVideoClickListener(this);
        recyclerView.setAdapter(adapter);

        prepareList();

    }

    private void prepareList() {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_videos, menu);
        subscribeMenuItem = menu.findItem(R.id.action_increver);
        notificationMenuItem = menu.findItem(R.id.action_receber_notificacao);

        // Once a flag is stored as true, its menu item is hidden; both flags default to false, so
        // both items show when nothing is stored yet.
        boolean subscribed = preferences.getBoolean("InscreveuCanal", false);
        boolean notificationReceived = preferences.getBoolean("notificacaoYoutube", false);

        subscribeMenuItem.setVisible(!subscribed);
        notificationMenuItem.setVisible(!notificationReceived);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.action_increver) {

            // Clearing the other flag makes onActivityResult resume the subscription load rather
            // than an earlier video selection.
            pendingSubscribe = true;
            pendingVideoLoad = false;
            if (credential == null) {
                signIn();
            } else {
                loadSubscriptions();
            }

        } else if (item.getItemId() == R.id.action_receber_notificacao) {
            showNotificationDialog();
        } else if (item.getItemId() == android.R.id.home) {finish();}
        // Returns true for every item, including ids not matched above.
        return true;
    }

    final void showNotificationDialog() {
        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
        dialogBuilder.setTitle(R.string.ativar_sininho);
        dialogBuilder.setMessage(R.string.youtube_receber_notificao);
        dialogBuilder.setImage(R.drawable.banner_youtube_notificacao);
        dialogBuilder.setPositiveButton(R.string.sim, new NotificationDialogYesListener(this, dialogBuilder));
        dialogBuilder.setNegativeButton(R.string.nao, new NotificationDialogNoListener(this, dialogBuilder));
        dialogBuilder.show();
    }

    private void runVideoTask(YouTubeVideo video) {
        final VideoActionTask task = new VideoActionTask(this, video);
        task.execute();
    }

    private void loadSubscriptions() {
        final LoadVideosTask task = new LoadVideosTask(this);
        task.execute();
    }


    public void showList() {
        // Any exception while switching visibility is caught and ignored, leaving the views as
        // they were.
        try {
            recyclerView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }

    }

    public void showLoading() {
        try {
            recyclerView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            // Three frames of 450 ms each loop without end, giving a 1350 ms cycle.
            AnimationDrawable animation = new AnimationDrawable();
            animation.addFrame(ContextCompat.getDrawable(context, R.drawable.loading_1), 450);
            animation.addFrame(ContextCompat.getDrawable(context, R.drawable.loading_2), 450);
            animation.addFrame(ContextCompat.getDrawable(context, R.drawable.loading_3), 450);
            animation.setOneShot(false);
            loadingImage.setImageDrawable(animation);
            animation.start();
        } catch (Exception e) {
        }
    }

    final void signIn() {
        // Requests the YouTube scope plus an ID token and the email; the email later names the
        // account for the OAuth2 credential.
        final GoogleSignInOptions options = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/youtube"))
                .requestIdToken(getString(R.string.client_id))
                .requestEmail()
                .build();

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();

        // Request code 9001 must match the check in onActivityResult, which resumes the pending
        // action.
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 9001);
    }

    @Override
    public void onVideoSelected(YouTubeVideo video) {
        // Clears pendingSubscribe so only the video action resumes after sign-in; selectedVideo
        // must be kept because runVideoTask reads it from onActivityResult.
        pendingVideoLoad = true;
        pendingSubscribe = false;
        selectedVideo = video;
        if (credential == null) {
            signIn();
        } else {
            runVideoTask(selectedVideo);
        }
    }

    @Override
    public void onVideosLoaded(List<YouTubeVideo> items, Object nextToken) {
        showList();
        // The loading placeholder is removed before appending so it stays the last row, then added
        // again below the new items.
        adapter.removeLoadingItem();
        adapter.getItems().addAll(items);
        adapter.notifyDataSetChanged();
        adapter.addLoadingItem();
        loading = false;
        String nextPageToken = (String) nextToken;

        // An empty page or an empty next-page token ends paging: endOfList is set and the
        // placeholder removed again. For example, a last page of 3 videos with an empty token
        // leaves the 3 appended and no placeholder.
        if (items.size() == 0 || nextToken.equals("")) {
            endOfList = true;
            adapter.removeLoadingItem();
        }

        // A new ArrayList is taken so later changes to the adapter's list do not alter the
        // published copy.
        YouTubeVideo.setInstanceVideos(new ArrayList<>(adapter.getItems()));
        YouTubeVideo.setNextPageToken(nextPageToken);
    }

    @Override
    public void onMoreVideosLoaded(List<YouTubeVideo> videos) {
        // Follows the same placeholder steps as onVideosLoaded, but neither checks for the end of
        // the list nor publishes to YouTubeVideo.
        showList();
        adapter.removeLoadingItem();
        adapter.getItems().addAll(videos);
        adapter.notifyDataSetChanged();
        adapter.addLoadingItem();
        loading = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...)
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // On a failed result no credential is made and no pending action runs.
            if (result.isSuccess()) {

                GoogleSignInAccount acct = result.getSignInAccount();
                // The credential asks for the same YouTube scope as the sign-in options, for the
                // account picked in the sign-in screen, named by its email.
                credential = GoogleAccountCredential.usingOAuth2(
                        context, Collections.singleton("https://www.googleapis.com/auth/youtube"));
                credential.setSelectedAccountName(acct.getEmail());

                // Only one of the two flags is true at a time, as set by onVideoSelected or the
                // subscribe menu item.
                if (pendingVideoLoad) {
                    runVideoTask(selectedVideo);
                } else if (pendingSubscribe) {
                    loadSubscriptions();
                }

            }
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void shareVideo(YouTubeVideo video) {
        // The shared text is the watch URL with the video id appended as the v query parameter.
        final String url = "https://www.youtube.com/watch?v=" + video.getId();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        // An implicit ACTION_SEND intent of type text/plain lets the user pick any app that
        // accepts shared text.
        startActivity(intent);
    }
}

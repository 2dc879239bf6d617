/*
 * Builds a scrollable summary of the user's selected education sessions (posts, quotes and videos)
 * plus an optional features card, acting as the view that a presenter fills. onCreate builds the
 * presenter once per fragment, and onViewCreated attaches this fragment to it, wires the
 * RecyclerView to the lazily made adapter and calls reloadItems. reloadItems rebuilds the shared
 * items list with an empty placeholder per selected session and asks the presenter to load each
 * one. The presenter later fills them through the update methods, each ending in a full adapter
 * refresh, and a settings result of -1 triggers the same rebuild.
 */
package br.com.lanvato.mobillsedu.resume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.mobillsedu.LanvatoEduSessionsActivity;
import br.com.lanvato.mobillsedu.firebase.FirebaseRepository;
import br.com.lanvato.mobillsedu.posts.PostsRepository;
import br.com.lanvato.mobillsedu.quotes.AssetDataSource;
import br.com.lanvato.mobillsedu.settings.LanvatoEduSettingsActivity;
import br.com.lanvato.mobillsedu.settings.SettingsRepository;
import br.com.lanvato.utils.ApiUrls;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.NewsCounter;
import br.com.lanvato.views.fragments.InsightFragment;

import com.google.firebase.database.FirebaseDatabase;

import core.shared.domain.entity.Video;
import core.shared.domain.extensions.IntentLauncher;
import core.shared.domain.extensions.ViewVisibility;
import core.shared.domain.model.Post;
import core.shared.domain.model.Quote;
import core.shared.domain.model.resume.Feature;
import core.shared.domain.model.resume.ResumeItem;
import core.shared.domain.service.YoutubeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java.util.Objects;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LanvatoEduFragment extends InsightFragment implements LanvatoEduView {

    /**
     * Descriptors for the two lazy properties: slot 0 is prefs and slot 1 is sessionsAdapter,
     * matching the indexes the two getters read.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties;
    public static final Companion companion;
    /**
     * Maps view ids to views of the current hierarchy. It is created on first lookup and emptied
     * by clearViewCache in onDestroyView, so a recreated view never gets views from the old one.
     */
    private HashMap _$_findViewCache;
    /**
     * Null until onCreate runs; each use below checks for null, so loads requested earlier are
     * skipped rather than failing.
     */
    private LanvatoEduPresenter presenter;
    private final kotlin.Lazy prefsDelegate;
    private final int layoutRes;
    /**
     * Cards the list shows, in order: an optional features card at index 0, then one card per
     * selected session in the order getSelectedSessions yields them. reloadItems rebuilds it, and
     * the update methods change its cards in place.
     */
    private final List<ResumeItem> items;
    private final kotlin.Lazy sessionsAdapterDelegate;

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[2];
        PropertyReference1Impl r0 = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LanvatoEduFragment.class), "prefs", "getPrefs()Landroid/content/SharedPreferences;");
        Reflection.property1(r0);
        properties[0] = r0;
        PropertyReference1Impl r1 = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LanvatoEduFragment.class), "sessionsAdapter", "getSessionsAdapter()Lbr/com/lanvato/mobillsedu/resume/LanvatoEduRecyclerAdapter;");
        Reflection.property1(r1);
        properties[1] = r1;
        delegatedProperties = properties;
        companion = new Companion(null);
    }

    /**
     * Both delegates defer work until the first getter call, so neither the preferences nor the
     * adapter exist right after construction; the adapter provider is given this fragment.
     */
    public LanvatoEduFragment() {
        this.prefsDelegate = kotlin.LazyKt.lazy(new PrefsProvider(this));
        this.layoutRes = R.layout.fragment_mobillsedu;
        this.items = new ArrayList<ResumeItem>();
        this.sessionsAdapterDelegate = kotlin.LazyKt.lazy(new SessionsAdapterProvider(this));
    }

    private final SharedPreferences getPrefs() {
        kotlin.Lazy delegate = this.prefsDelegate;
        kotlin.reflect.KProperty property = delegatedProperties[0];
        return (SharedPreferences) delegate.getValue();
    }

    private final LanvatoEduRecyclerAdapter getSessionsAdapter() {
        kotlin.Lazy delegate = this.sessionsAdapterDelegate;
        kotlin.reflect.KProperty property = delegatedProperties[1];
        return (LanvatoEduRecyclerAdapter) delegate.getValue();
    }

    /**
     * Returns the live list, not a copy, so a caller sees every later rebuild and update.
     */
    public static final List<ResumeItem> getItems(LanvatoEduFragment fragment) {
        return fragment.items;
    }

    /**
     * The shared AppConfig flag is raised before the value is stored. apply() writes to disk
     * asynchronously, but a read of "card_artigos" from the same preferences object already sees
     * the new value.
     */
    private final void saveArticlesCardPreference(boolean value) {
        AppConfig.articlesCardChanged = true;
        getPrefs().edit().putBoolean("card_artigos", value).apply();
    }

    /**
     * Clearing first drops every card, the features card included, so deselected sessions
     * disappear. Features are requested again at the end, and updateFeatures re-inserts them at
     * index 0 when the list is non-empty.
     */
    public void reloadItems() {
        this.items.clear();
        Iterable<Integer> sessions = SettingsRepository.INSTANCE.getSelectedSessions(requireContext());
        // Session ids: 0 posts, 1 quotes, 2 videos.
        for (Integer session : sessions) {
            switch (session.intValue()) {
                case 0: {
                    // Each placeholder starts empty and its load is requested at once; the
                    // matching update method fills it later. An id outside 0 to 2 adds nothing.
                    this.items.add(new ResumeItem.PostsItem(null, 1, null));
                    LanvatoEduPresenter presenter = this.presenter;
                    if (presenter != null) {
                        presenter.loadPosts();
                    }
                    break;
                }
                case 1: {
                    this.items.add(new ResumeItem.QuotesItem(null, 1, null));
                    LanvatoEduPresenter presenter = this.presenter;
                    if (presenter != null) {
                        presenter.loadQuotes();
                    }
                    break;
                }
                case 2: {
                    this.items.add(new ResumeItem.VideosItem(null, 1, null));
                    LanvatoEduPresenter presenter = this.presenter;
                    if (presenter != null) {
                        presenter.loadVideos();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        LinearLayout linearLayout = (LinearLayout) findViewCached(R.id.contentEmpty);
        Objects.requireNonNull(linearLayout, "contentEmpty");
        // Empty-state visibility is decided only here and only from the session placeholders,
        // before any features card can be inserted.
        ViewVisibility.setVisible(linearLayout, this.items.isEmpty());
        getSessionsAdapter().notifyDataSetChanged();
        final LanvatoEduPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.loadFeatures();
        }
    }

    /**
     * Looks up each id once and caches the result. With no view yet, or after destruction, it
     * returns null without caching. An id that is not found caches null, which reads as a miss, so
     * it is searched again on the next call.
     */
    public View findViewCached(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View view2 = getView();
            if (view2 != null) {
                view = view2.findViewById(viewId);
                this._$_findViewCache.put(Integer.valueOf(viewId), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Skips the toast when the fragment is detached, the activity is finishing or the message is
     * null, so late calls after leaving the screen do nothing.
     */
    @Override
    public void showMessage(@Nullable String message) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && message != null) {
            Toast makeText = Toast.makeText(activity, message, 0);
            makeText.show();
            Objects.requireNonNull(makeText, "Toast\n        .makeText(\u2026         show()\n        }");
        }
    }

    /**
     * Replaces the contents of each quotes card in place. If quotes are no longer selected there
     * is no such card, and only the refresh runs.
     */
    @Override
    public void updateQuotes(@NotNull List<Quote> quotes) {
        Objects.requireNonNull(quotes, "quotes");
        for (ResumeItem resumeItem : this.items) {
            if (resumeItem instanceof ResumeItem.QuotesItem) {
                ResumeItem.QuotesItem quotesItem = (ResumeItem.QuotesItem) resumeItem;
                quotesItem.getQuotes().clear();
                quotesItem.getQuotes().addAll(quotes);
            }
        }
        getSessionsAdapter().notifyDataSetChanged();
    }

    /**
     * An empty list removes the items matched by ItemFilter.filter and refreshes, but only when a
     * features card exists; with no card it returns without refreshing. A non-empty list either
     * replaces the contents of the existing card or inserts a new one at index 0. Example: items
     * [Posts, Quotes] with two features become [Features holding 2, Posts, Quotes], and a later
     * call with three features leaves three entries in that same card.
     */
    @Override
    public void updateFeatures(@NotNull List<Feature> features) {
        Objects.requireNonNull(features, "features");
        if (features.isEmpty()) {
            boolean hadFeaturesItem = false;
            for (ResumeItem resumeItem : this.items) {
                if (resumeItem instanceof ResumeItem.FeaturesItem) {
                    hadFeaturesItem = true;
                    break;
                }
            }
            if (hadFeaturesItem) {
                kotlin.collections.CollectionsKt.removeAll(this.items, ItemFilter.filter);
                getSessionsAdapter().notifyDataSetChanged();
                return;
            }
        }
        if (features.isEmpty()) {
            return;
        }
        boolean hasFeaturesItem = false;
        for (ResumeItem resumeItem : this.items) {
            if (resumeItem instanceof ResumeItem.FeaturesItem) {
                hasFeaturesItem = true;
                break;
            }
        }
        if (hasFeaturesItem) {
            for (ResumeItem resumeItem : this.items) {
                if (resumeItem instanceof ResumeItem.FeaturesItem) {
                    ResumeItem.FeaturesItem featuresItem = (ResumeItem.FeaturesItem) resumeItem;
                    featuresItem.getFeatures().clear();
                    featuresItem.getFeatures().addAll(features);
                }
            }
        } else {
            // toMutableList copies the list, so this card's later clear and addAll leave the
            // caller's list untouched.
            this.items.add(0, new ResumeItem.FeaturesItem(kotlin.collections.CollectionsKt.toMutableList(features)));
        }
        getSessionsAdapter().notifyDataSetChanged();
    }

    /**
     * Same in-place replacement as updateQuotes, applied to video cards.
     */
    @Override
    public void updateVideos(@NotNull List<? extends Video> videos) {
        Objects.requireNonNull(videos, "videos");
        for (ResumeItem resumeItem : this.items) {
            if (resumeItem instanceof ResumeItem.VideosItem) {
                ResumeItem.VideosItem videosItem = (ResumeItem.VideosItem) resumeItem;
                videosItem.getVideos().clear();
                videosItem.getVideos().addAll(videos);
            }
        }
        getSessionsAdapter().notifyDataSetChanged();
    }

    /**
     * Same in-place replacement as updateQuotes, applied to post cards.
     */
    @Override
    public void updatePosts(@NotNull List<Post> posts) {
        Objects.requireNonNull(posts, "posts");
        for (ResumeItem resumeItem : this.items) {
            if (resumeItem instanceof ResumeItem.PostsItem) {
                ResumeItem.PostsItem postsItem = (ResumeItem.PostsItem) resumeItem;
                postsItem.getPosts().clear();
                postsItem.getPosts().addAll(posts);
            }
        }
        getSessionsAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when opening settings from the menu. Only result code -1
        // rebuilds; any other result keeps the current cards.
        if (requestCode == 1001 && resultCode == -1) {
            reloadItems();
        }
    }

    /**
     * The presenter is built once per fragment instance and reattached to each new view in
     * onViewCreated. Its inputs are the language, a posts repository, an asset data source, a
     * Firebase repository and the YouTube service.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Context context = requireContext();
        Objects.requireNonNull(context, "requireContext()");
        AssetManager assets = context.getAssets();
        Objects.requireNonNull(assets, "assetManager");
        AssetDataSource assetDataSource = new AssetDataSource(assets);
        String postsBaseUrl;
        // Language id 2 selects the alternate posts URL; every other id uses the default one.
        if (NewsCounter.getLanguageId(requireContext()) == 2) {
            postsBaseUrl = ApiUrls.alternatePostsUrl;
        } else {
            postsBaseUrl = ApiUrls.postsUrl;
        }
        PostsRepository postsRepository = new PostsRepository(postsBaseUrl);
        String language = NewsCounter.getLanguage(requireContext());
        YoutubeService youtubeService = YoutubeService.getInstance();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Objects.requireNonNull(database, "FirebaseDatabase.getInstance()");
        FirebaseRepository firebaseRepository = new FirebaseRepository(database);
        Objects.requireNonNull(language, "language");
        Objects.requireNonNull(youtubeService, "youtubeService");
        this.presenter = new LanvatoEduPresenterImpl(language, postsRepository, assetDataSource, firebaseRepository, youtubeService);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        Menu menu2 = menu;
        MenuInflater menuInflater = inflater;
        Objects.requireNonNull(menu2, "menu");
        Objects.requireNonNull(menuInflater, "inflater");
        // Inflation goes through the activity's inflater, not the inflater argument, so while the
        // fragment is detached nothing is inflated here.
        Activity activityInstance = getActivity();
        if (activityInstance != null) {
            MenuInflater inflater2 = activityInstance.getMenuInflater();
            if (inflater2 != null) {
                inflater2.inflate(R.menu.menu_lanvato_edu, menu2);
            }
        }
        MenuItem findItem = menu2.findItem(R.id.menu_item_include_dashboard);
        if (findItem != null) {
            // The dashboard toggle appears only inside LanvatoEduSessionsActivity. Its check state
            // comes from "card_artigos", which reads as false when unset.
            findItem.setVisible(getActivity() instanceof LanvatoEduSessionsActivity);
            boolean follow = getPrefs().getBoolean("card_artigos", false);
            findItem.setChecked(follow);
        }
        super.onCreateOptionsMenu(menu2, menuInflater);
    }

    /**
     * The presenter is told to stop before the view goes away. The view cache is emptied
     * afterwards so that a recreated view is looked up fresh.
     */
    @Override
    public void onDestroyView() {
        LanvatoEduPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        Objects.requireNonNull(item, "item");
        switch (item.getItemId()) {
            case R.id.menu_item_include_dashboard:
                // The check mark is toggled by hand, then the new state is stored as the
                // articles-card preference.
                item.setChecked(!item.isChecked());
                saveArticlesCardPreference(item.isChecked());
                break;
            case R.id.menu_item_settings:
                final Intent intent = new Intent(requireContext(), LanvatoEduSettingsActivity.class);
                IntentLauncher.settings.invoke(intent);
                // Settings opens for result with request 1001, which onActivityResult matches to
                // rebuild the cards. The overload taking an options bundle is used only from API
                // level 16.
                if (Build.VERSION.SDK_INT >= 16) {
                    startActivityForResult(intent, 1001, null);
                } else {
                    startActivityForResult(intent, 1001);
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The presenter is attached before reloadItems so the loads requested there can report back to
     * this view. The first adapter access below also creates the adapter.
     */
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Objects.requireNonNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        LanvatoEduPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.attachView(this);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rvLanvatoEdu);
        Objects.requireNonNull(recyclerView, "rvLanvatoEdu");
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView2 = (RecyclerView) findViewCached(R.id.rvLanvatoEdu);
        Objects.requireNonNull(recyclerView2, "rvLanvatoEdu");
        recyclerView2.setAdapter(getSessionsAdapter());
        RecyclerView recyclerView3 = (RecyclerView) findViewCached(R.id.rvLanvatoEdu);
        Objects.requireNonNull(recyclerView3, "rvLanvatoEdu");
        recyclerView3.setOverScrollMode(2);
        recyclerView3 = (RecyclerView) findViewCached(R.id.rvLanvatoEdu);
        Objects.requireNonNull(recyclerView3, "rvLanvatoEdu");
        recyclerView3.setNestedScrollingEnabled(false);
        ((RecyclerView) findViewCached(R.id.rvLanvatoEdu)).setHasFixedSize(false);
        reloadItems();
    }

    /**
     * Empties the map but keeps it; findViewCached fills it again from the next view.
     */
    @Override
    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public int getLayoutResId() {
        return this.layoutRes;
    }
}

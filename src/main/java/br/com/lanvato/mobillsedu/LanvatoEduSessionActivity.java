/*
 * Shows one education screen (quotes, videos or articles) inside a single content container,
 * chosen from the launching intent's action. onCreate installs the toolbar as the action bar with
 * a fixed title and an up arrow. Then, only on a fresh start, it hands the action to
 * selectFragment, which picks a fragment and title resource and passes both to showFragment to
 * swap the fragment in and retitle the bar.
 */
package br.com.lanvato.mobillsedu;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import br.com.galdator.controller.R;
import br.com.lanvato.mobillsedu.posts.ArticlesFragmentHolder;
import br.com.lanvato.mobillsedu.quotes.QuotesFragmentHolder;
import br.com.lanvato.mobillsedu.videos.VideosFragmentHolder;
import br.com.lanvato.views.activities.BaseActivity;
import br.com.lanvato.views.fragments.InsightFragment;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class LanvatoEduSessionActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);

    /**
     * Uses replace rather than add, so a second call swaps the fragment instead of stacking one on
     * top. The resolved title string serves as both the fragment tag and the action-bar title.
     * commit() only schedules the change, so the fragment is attached after this method returns.
     */
    private final void showFragment(InsightFragment fragment, int titleRes) {
        final String title = getString(titleRes);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contentSession, fragment, title);
        transaction.commit();
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    // Picks the session screen from the intent action; articles are the fallback.
    private final void selectFragment(String action) {
        InsightFragment fragment;
        // Starts at the articles title so the shared fallback below needs no assignment. That
        // fallback is reached for a null action, an unknown action, or a hash match whose equals
        // check fails.
        int titleRes = R.string.artigos;
        if (action != null) {
            switch (action.hashCode()) {
            case -1725428663:
                if (action.equals("ACTION_GET_QUOTES")) {
                    fragment = QuotesFragmentHolder.Companion.newInstance();
                    titleRes = R.string.citacoes;
                    showFragment(fragment, titleRes);
                    return;
                }
                break;
            case -1593706966:
                if (action.equals("ACTION_GET_VIDEOS")) {
                    fragment = VideosFragmentHolder.Companion.newInstance();
                    titleRes = R.string.videos;
                    showFragment(fragment, titleRes);
                    return;
                }
                break;
            }
        }
        fragment = ArticlesFragmentHolder.Companion.newInstance();
        showFragment(fragment, titleRes);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lanvato_edu_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(getToolbar());

        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.menu_lanvato_edu);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined);
        }
        // A null bundle marks a fresh start. After recreation the fragment manager restores the
        // previous fragment, and selecting again would replace it with a new instance.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Objects.requireNonNull(intent, "intent");
            selectFragment(intent.getAction());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        if (item != null) {
            // Only item id 16908332 finishes the activity, and super still runs afterwards for
            // every item.
            if (item.getItemId() == 16908332) {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}

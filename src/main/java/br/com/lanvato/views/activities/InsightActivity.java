/*
 * Shows three tabbed pages (articles, videos and quotes) in a ViewPager linked to a TabLayout, and
 * passes the search box's text to every page that implements SearchFilterable. onCreate builds the
 * pages and a matching list of title resources, then gives both lists to InsightPagerAdapter.
 * Query changes go through one Handler, so only the latest query reaches filterFragments. The
 * options menu also toggles the "card_artigos" dashboard preference. A news dialog may be shown
 * once, depending on a stored flag.
 */
package br.com.lanvato.views.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.InsightPagerAdapter;
import br.com.lanvato.services.NewsService;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.NewsCounter;
import br.com.lanvato.utils.SearchFilterable;
import br.com.lanvato.views.fragments.ArticlesFragment;
import br.com.lanvato.views.fragments.FragmentArgsBuilder;
import br.com.lanvato.views.fragments.QuotesFragment;
import app.content.VideosFragment;

import com.google.android.material.tabs.TabLayout;

import common.app.ui.ids.ViewIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.Nullable;

public final class InsightActivity extends BaseActivity implements SearchView.OnQueryTextListener {
   public static final InsightActivity.Companion companion = new InsightActivity.Companion();
   /**
    * Index-aligned with fragmentTitles: addFragment always appends to both lists, so position i in
    * one matches position i in the other.
    */
   private final List<Fragment> fragments = new ArrayList<>();
   private final List<Integer> fragmentTitles = new ArrayList<>();
   /**
    * Holds the pending delayed search task. It is created with the activity, so its tasks run on
    * that thread.
    */
   private final Handler handler = new Handler();
   /**
    * Created lazily by findCachedViewById. It maps a view id to the view found for it.
    */
   private HashMap viewCache;

   // Lets the delayed search tasks reach the private filtering method.
   public static final void notifySearch(InsightActivity instance, String query) {
      instance.filterFragments(query);
   }

   /**
    * Runs two passes. The first collects the fragments that implement SearchFilterable, and the
    * second calls filter with the same query on each. Other fragments are skipped, and if no
    * fragment qualifies, nothing happens.
    */
   private final void filterFragments(String query) {
      Iterable<Fragment> source = this.fragments;
      Collection<SearchFilterable> filterables = new ArrayList<>();
      Iterator<Fragment> fragmentIterator = source.iterator();

      while(fragmentIterator.hasNext()) {
         Fragment fragment = fragmentIterator.next();
         if (fragment instanceof SearchFilterable) {
            filterables.add((SearchFilterable) fragment);
         }
      }

      Iterator<SearchFilterable> filterableIterator = filterables.iterator();

      while(filterableIterator.hasNext()) {
         filterableIterator.next().filter(query);
      }
   }

   /**
    * Each fragment gets its own new Bundle filled by FragmentArgsBuilder. The order of the
    * addFragment calls sets the tab order: articles, videos, quotes. Any failure from reflective
    * creation is rethrown unchanged.
    */
   private final void setupFragments() {
      try {
         ArticlesFragment articleFragment = ArticlesFragment.class.newInstance();
         Bundle args = new Bundle();
         FragmentArgsBuilder.INSTANCE.invoke(args);
         articleFragment.setArguments(args);
         VideosFragment videoFragment = VideosFragment.class.newInstance();
         args = new Bundle();
         FragmentArgsBuilder.INSTANCE.invoke(args);
         videoFragment.setArguments(args);
         QuotesFragment quoteFragment = QuotesFragment.class.newInstance();
         args = new Bundle();
         FragmentArgsBuilder.INSTANCE.invoke(args);
         quoteFragment.setArguments(args);
         this.addFragment(articleFragment, R.string.artigos);
         this.addFragment(videoFragment, R.string.videos);
         this.addFragment(quoteFragment, R.string.citacoes);
      } catch (Throwable throwable) {
         // Written as a throw so the compiler treats the method as ending here. sneakyThrow itself
         // never returns.
         throw sneakyThrow(throwable);
      }
   }

   private final void addFragment(Fragment fragment, int titleRes) {
      this.fragments.add(fragment);
      this.fragmentTitles.add(titleRes);
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.activity_insight;
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle(this.getString(R.string.insight));
      }

      this.setupFragments();
      // setupFragments must run first, because the adapter receives the fragment list and the
      // title ids as an int array at this point.
      InsightPagerAdapter adapter = new InsightPagerAdapter(this.getSupportFragmentManager(), this, this.fragments, CollectionsKt.toIntArray((Collection)this.fragmentTitles));
      ViewPager pager = (ViewPager)this.findCachedViewById(ViewIds.fragment);
      pager.setAdapter(adapter);
      pager = (ViewPager)this.findCachedViewById(ViewIds.fragment);
      // Keeps up to three pages retained on each side of the current one. With three tabs, every
      // page stays attached while swiping.
      pager.setOffscreenPageLimit(3);
      TabLayout tabLayout = (TabLayout)this.findCachedViewById(ViewIds.tabLayout);
      ViewPager tabPager = (ViewPager)this.findCachedViewById(ViewIds.fragment);
      tabLayout.setupWithViewPager(tabPager);
      // The dialog needs both the stored flag (true when absent) and a news count of zero. The
      // flag is marked before the dialog opens.
      if (this.preferences.getBoolean("mostrarDialogNoticias", true)) {
         if (NewsCounter.count() == 0) {
            this.markAsShown("mostrarDialogNoticias");
            NewsService.showNewsDialog(this);
         }
      }

   }

   @Override
   public boolean onCreateOptionsMenu(@Nullable Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_insight, menu);
      SearchView searchView = null;
      if (menu != null) {
         MenuItem searchItem = menu.findItem(R.id.menu_item_search);
         if (searchItem != null) {
            View actionView = searchItem.getActionView();
            searchView = actionView instanceof SearchView ? (SearchView)actionView : null;
         }
      }

      if (searchView != null) {
         searchView.setOnQueryTextListener(this);
      }

      MenuItem dashboardItem;
      if (menu != null) {
         dashboardItem = menu.findItem(R.id.menu_incluir_dashboard);
      } else {
         dashboardItem = null;
      }

      if (dashboardItem != null) {
         dashboardItem.setChecked(this.dashboardPreferences.getBoolean("card_artigos", false));
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(@Nullable MenuItem item) {
      boolean handled = true;
      Integer itemId;
      if (item != null) {
         itemId = item.getItemId();
      } else {
         itemId = null;
      }

      if (itemId != null && itemId == android.R.id.home) {
         super.onBackPressed();
      } else if (itemId != null && itemId == R.id.menu_incluir_dashboard) {
         // item is non-null here, because itemId is only non-null when item is.
         item.setChecked(!item.isChecked());
         this.saveCardArtigos(item.isChecked());
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   private final void saveCardArtigos(boolean value) {
      // The change flag is set even when the preferences are null. apply() writes asynchronously.
      AppConfig.dashboardChanged = true;
      SharedPreferences prefs = this.dashboardPreferences;
      if (prefs != null) {
         SharedPreferences.Editor editor = prefs.edit();
         if (editor != null) {
            editor.putBoolean("card_artigos", value);
            editor.apply();
         }
      }

   }

   @Override
   public boolean onQueryTextChange(@Nullable String newText) {
      // Debounces typing. The null token clears every pending task on this handler, so only the
      // last text typed within 500 ms runs. For example, "a" then "ab" typed quickly runs only for
      // "ab".
      this.handler.removeCallbacksAndMessages(null);
      this.handler.postDelayed(new SearchChangeTask(this, newText), 500L);
      return true;
   }

   @Override
   public boolean onQueryTextSubmit(@Nullable String query) {
      // A submit also cancels any pending change task and waits the same 500 ms.
      this.handler.removeCallbacksAndMessages(null);
      this.handler.postDelayed(new SearchSubmitTask(this, query), 500L);
      return true;
   }

   @Override
   protected void onResume() {
      super.onResume();
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayShowHomeEnabled(false);
      }

   }

   // Looks each view up once and caches it by id.
   public View findCachedViewById(int id) {
      // If findViewById returns null, null is stored, so the next call for that id looks the view
      // up again.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   // Rethrows checked exceptions without wrapping them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public static final class Companion {
      private Companion() {
      }
   }
}

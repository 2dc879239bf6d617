/*
 * Holds typed references to the home screen's app bar, tab layout, toolbar with spinner, view
 * pager and bottom navigation, all inside a CoordinatorLayout root. The static bind method looks
 * up each child by id in a fixed order and hands them to the private constructor. An instance
 * therefore exists only when every view was found; otherwise bind throws, naming the first id that
 * is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import br.com.galdator.controller.R;
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public final class HomeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;
  
  @NonNull
  public final AppBarLayout appBar;
  
  /**
   * Same object as root: bind passes the root view, cast to CoordinatorLayout, for both.
   */
  @NonNull
  public final CoordinatorLayout coordinator;
  
  @NonNull
  public final LanvatoBottomNavigationView bottomNavigation;
  
  @NonNull
  public final TabLayout tabLayout;
  
  @NonNull
  public final MaterialToolbar toolbar;
  
  @NonNull
  public final Spinner toolbarSpinner;
  
  @NonNull
  public final ViewPager viewPager;
  
  private HomeBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout coordinator, @NonNull LanvatoBottomNavigationView bottomNavigation, @NonNull TabLayout tabLayout, @NonNull MaterialToolbar toolbar, @NonNull Spinner toolbarSpinner, @NonNull ViewPager viewPager) {
    this.root = rootView;
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.bottomNavigation = bottomNavigation;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbarSpinner = toolbarSpinner;
    this.viewPager = viewPager;
  }
  
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return this.root;
  }
  
  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // missingId is set before each lookup, so when a lookup returns null and breaks out of the
    // labeled block, the exception names the view that failed. findChildViewById searches the
    // root's descendants, not the root itself.
    int missingId = R.id.appBarLayout;
    missing: {
      AppBarLayout appBar = ViewBindings.<AppBarLayout>findChildViewById(rootView, R.id.appBarLayout);
      if (appBar == null)
        break missing; 
      // The root must be a CoordinatorLayout; a root of any other type fails here with
      // ClassCastException once the app bar has been found.
      CoordinatorLayout coordinator = (CoordinatorLayout)rootView;
      missingId = R.id.lanvato_bottom_navigation;
      LanvatoBottomNavigationView bottomNavigation = ViewBindings.<LanvatoBottomNavigationView>findChildViewById(rootView, R.id.lanvato_bottom_navigation);
      if (bottomNavigation == null)
        break missing; 
      missingId = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.<TabLayout>findChildViewById(rootView, R.id.tabLayout);
      if (tabLayout == null)
        break missing; 
      missingId = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.<MaterialToolbar>findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null)
        break missing; 
      missingId = R.id.toolbarSpinner;
      Spinner toolbarSpinner = ViewBindings.<Spinner>findChildViewById(rootView, R.id.toolbarSpinner);
      if (toolbarSpinner == null)
        break missing; 
      missingId = R.id.viewPager;
      ViewPager viewPager = ViewBindings.<ViewPager>findChildViewById(rootView, R.id.viewPager);
      if (viewPager == null)
        break missing; 
      return new HomeBinding((CoordinatorLayout)rootView, appBar, coordinator, bottomNavigation, tabLayout, toolbar, toolbarSpinner, viewPager);
    }
    // Reached only through break missing. getResourceName turns the id into its package:type/entry
    // name for the message.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}

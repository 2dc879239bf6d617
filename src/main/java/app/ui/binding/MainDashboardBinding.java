/*
 * Wraps a dashboard layout whose root is a CoordinatorLayout, holding its app bar, bottom
 * navigation, tab layout, toolbar and view pager in public final fields. The constructor is
 * private, so bind is the only way to build one. bind searches the root's children by ID in a
 * fixed order and throws a NullPointerException naming the first ID it cannot find. The root view
 * also serves as the coordinator field, so getRoot and coordinator return the same object.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.galdator.controller.R;
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainDashboardBinding implements ViewBinding {
  private final CoordinatorLayout root;

  public final AppBarLayout appBarLayout;

  public final CoordinatorLayout coordinator;

  public final LanvatoBottomNavigationView bottomNavigation;

  public final TabLayout tabLayout;

  public final MaterialToolbar toolbar;

  public final ViewPager viewPager;

  private MainDashboardBinding(CoordinatorLayout root,
      AppBarLayout appBarLayout, CoordinatorLayout coordinator,
      LanvatoBottomNavigationView bottomNavigation, TabLayout tabLayout,
      MaterialToolbar toolbar, ViewPager viewPager) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.coordinator = coordinator;
    this.bottomNavigation = bottomNavigation;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return root;
  }

  /**
   * Each lookup first stores its ID in id, so after a break id still holds the ID of the view that
   * was not found.
   */
  public static MainDashboardBinding bind(View rootView) {
    int id;
    // A break out of this labeled block skips the return and falls through to the error path
    // below.
    missingId: {
      id = app.res.ViewIds.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }
      // The root itself is used as the coordinator, with no lookup, so a root that is not a
      // CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = app.res.ViewIds.lanvato_bottom_navigation;
      LanvatoBottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = app.res.ViewIds.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = app.res.ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = app.res.ViewIds.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new MainDashboardBinding((CoordinatorLayout) rootView, appBarLayout, coordinator,
          bottomNavigation, tabLayout, toolbar, viewPager);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the main screen layout, whose root is a CoordinatorLayout. It holds the app bar, toolbar,
 * tab bar and tab layout, a ViewPager, a nested scroll view, a floating action button and a header
 * included from another layout. There is no inflate method, so callers must already have the
 * inflated root and pass it to bind. bind looks up the children in order, wraps the header in a
 * GoalItemBinding and throws naming the first missing id. The coordinatorLayout field is not
 * looked up at all: it is the root itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Refers to the same object as rootView and getRoot, since bind fills it from a cast of the
   * root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Nested binding for the view with id layoutHeader, stored in place of the raw view.
   */
  @NonNull
  public final GoalItemBinding layoutHeader;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final FrameLayout tabBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private MainBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton fab,
      @NonNull GoalItemBinding layoutHeader, @NonNull NestedScrollView nestedScrollView,
      @NonNull FrameLayout tabBar, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.fab = fab;
    this.layoutHeader = layoutHeader;
    this.nestedScrollView = nestedScrollView;
    this.tabBar = tabBar;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the failure path can name it.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Because of this cast, a root that is not a CoordinatorLayout throws ClassCastException as
      // soon as appBarLayout is found, even if later ids are missing.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      View layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }
      // GoalItemBinding.bind runs before nestedScrollView and the rest are checked, so it executes
      // even when a later lookup fails.
      GoalItemBinding binding_layoutHeader = GoalItemBinding.bind(layoutHeader);

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // Layout ids from here on use underscores (tab_bar, tab_layout, view_pager), while the
      // fields use camel case.
      id = R.id.tab_bar;
      FrameLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast again here; its type was already established by the earlier cast.
      return new MainBinding((CoordinatorLayout) rootView, appBarLayout, coordinatorLayout, fab,
          binding_layoutHeader, nestedScrollView, tabBar, tabLayout, toolbar, viewPager);
    }
    // getResourceName converts the failed id into its package:id/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

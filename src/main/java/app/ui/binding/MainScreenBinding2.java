/*
 * Binds a coordinator layout screen with an app bar, a toolbar, a view named toolbarFake, a nested
 * scroll view and an included content layout. bind resolves each child in order. For contentMain,
 * it wraps the found view in its own TransactionFormBinding3, so callers reach the included
 * layout's views through that nested binding. The first missing id ends the lookups and is named
 * in the thrown exception.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class MainScreenBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Holds the binding built from the contentMain view, not the view itself.
   */
  @NonNull
  public final TransactionFormBinding3 contentMain;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final View toolbarFake;

  private MainScreenBinding2(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull TransactionFormBinding3 contentMain, @NonNull NestedScrollView nestedScroll,
      @NonNull MaterialToolbar toolbar, @NonNull View toolbarFake) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.contentMain = contentMain;
    this.nestedScroll = nestedScroll;
    this.toolbar = toolbar;
    this.toolbarFake = toolbarFake;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding2 bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.contentMain;
      // Typed as plain View because it is only handed to the nested binding's bind.
      View contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }
      // The nested bind runs before nestedScroll, toolbar and toolbarFake are checked. If it
      // throws, that failure comes ahead of any missing-id error for those three views.
      TransactionFormBinding3 contentMainBinding = TransactionFormBinding3.bind(contentMain);

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarFake;
      View toolbarFake = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFake == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after every lookup succeeded, so a wrongly
      // typed root shows up as ClassCastException here.
      return new MainScreenBinding2((CoordinatorLayout) rootView, appBarLayout, contentMainBinding,
          nestedScroll, toolbar, toolbarFake);
    }
    // Names the id whose lookup returned null. contentMain's own inner failures are not reported
    // through this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout activity_more_options: its root and each view with an id. */
public final class ActivityMoreOptionsBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;
  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;
  @NonNull
  public final android.view.View fabConstraint;
  @NonNull
  public final br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView bottomNavigation;

  private ActivityMoreOptionsBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.google.android.material.tabs.TabLayout tabLayout, @NonNull androidx.viewpager.widget.ViewPager viewPager, @NonNull android.view.View fabConstraint, @NonNull br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView bottomNavigation) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.fabConstraint = fabConstraint;
    this.bottomNavigation = bottomNavigation;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_more_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreOptionsBinding bind(@NonNull View rootView) {
    View tabLayoutView = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
    if (tabLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tabLayout)));
    }
    com.google.android.material.tabs.TabLayout tabLayout = (com.google.android.material.tabs.TabLayout) tabLayoutView;
    View viewPagerView = ViewBindings.findChildViewById(rootView, R.id.viewPager);
    if (viewPagerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.viewPager)));
    }
    androidx.viewpager.widget.ViewPager viewPager = (androidx.viewpager.widget.ViewPager) viewPagerView;
    View fabConstraintView = ViewBindings.findChildViewById(rootView, R.id.fabConstraint);
    if (fabConstraintView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.fabConstraint)));
    }
    android.view.View fabConstraint = (android.view.View) fabConstraintView;
    View bottomNavigationView = ViewBindings.findChildViewById(rootView, R.id.bottomNavigation);
    if (bottomNavigationView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.bottomNavigation)));
    }
    br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView bottomNavigation = (br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView) bottomNavigationView;
    return new ActivityMoreOptionsBinding((android.widget.LinearLayout) rootView, tabLayout, viewPager, fabConstraint, bottomNavigation);
  }
}

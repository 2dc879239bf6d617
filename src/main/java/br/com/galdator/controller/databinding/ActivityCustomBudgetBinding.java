package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout activity_custom_budget: its root and each view with an id. */
public final class ActivityCustomBudgetBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final androidx.appcompat.widget.AppCompatSpinner toolbarSpinner;
  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;
  @NonNull
  public final br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView bottomNavigation;
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  private ActivityCustomBudgetBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatSpinner toolbarSpinner, @NonNull androidx.viewpager.widget.ViewPager viewPager, @NonNull br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView bottomNavigation, @NonNull com.google.android.material.tabs.TabLayout tabLayout) {
    this.rootView = rootView;
    this.toolbarSpinner = toolbarSpinner;
    this.viewPager = viewPager;
    this.bottomNavigation = bottomNavigation;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomBudgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomBudgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_custom_budget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomBudgetBinding bind(@NonNull View rootView) {
    View toolbarSpinnerView = ViewBindings.findChildViewById(rootView, R.id.toolbarSpinner);
    if (toolbarSpinnerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.toolbarSpinner)));
    }
    androidx.appcompat.widget.AppCompatSpinner toolbarSpinner = (androidx.appcompat.widget.AppCompatSpinner) toolbarSpinnerView;
    View viewPagerView = ViewBindings.findChildViewById(rootView, R.id.viewPager);
    if (viewPagerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.viewPager)));
    }
    androidx.viewpager.widget.ViewPager viewPager = (androidx.viewpager.widget.ViewPager) viewPagerView;
    View bottomNavigationView = ViewBindings.findChildViewById(rootView, R.id.bottomNavigation);
    if (bottomNavigationView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.bottomNavigation)));
    }
    br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView bottomNavigation = (br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView) bottomNavigationView;
    View tabLayoutView = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
    if (tabLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tabLayout)));
    }
    com.google.android.material.tabs.TabLayout tabLayout = (com.google.android.material.tabs.TabLayout) tabLayoutView;
    return new ActivityCustomBudgetBinding((android.widget.LinearLayout) rootView, toolbarSpinner, viewPager, bottomNavigation, tabLayout);
  }
}

package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout activity_goals_list: one field for each view with an id.
 */
public final class ActivityGoalsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final MaterialButton buttonAddGoal;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LayoutHeaderBinding layoutHeader;

  private ActivityGoalsListBinding(@NonNull LinearLayout rootView, @NonNull ViewPager viewPager, @NonNull MaterialButton buttonAddGoal, @NonNull TabLayout tabLayout, @NonNull LayoutHeaderBinding layoutHeader) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.buttonAddGoal = buttonAddGoal;
    this.tabLayout = tabLayout;
    this.layoutHeader = layoutHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGoalsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGoalsListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_goals_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGoalsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.buttonAddGoal;
      MaterialButton buttonAddGoal = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddGoal == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      View layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }
      LayoutHeaderBinding layoutHeaderBinding = LayoutHeaderBinding.bind(layoutHeader);

      return new ActivityGoalsListBinding((LinearLayout) rootView, viewPager, buttonAddGoal, tabLayout, layoutHeaderBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

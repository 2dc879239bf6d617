package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout activity_tag_info: its root and each view with an id. */
public final class ActivityTagInfoBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final com.github.mikephil.charting.charts.PieChart pieChart;
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;
  @NonNull
  public final android.view.View emptyState;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView chartRecycler;
  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView totalText;
  @NonNull
  public final android.view.View header;
  @NonNull
  public final br.com.galdator.controller.databinding.LayoutSelectDateBinding layoutSelectDate;

  private ActivityTagInfoBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.github.mikephil.charting.charts.PieChart pieChart, @NonNull com.google.android.material.tabs.TabLayout tabLayout, @NonNull android.view.View emptyState, @NonNull androidx.recyclerview.widget.RecyclerView chartRecycler, @NonNull androidx.viewpager.widget.ViewPager viewPager, @NonNull com.google.android.material.textview.MaterialTextView totalText, @NonNull android.view.View header, @NonNull br.com.galdator.controller.databinding.LayoutSelectDateBinding layoutSelectDate) {
    this.rootView = rootView;
    this.pieChart = pieChart;
    this.tabLayout = tabLayout;
    this.emptyState = emptyState;
    this.chartRecycler = chartRecycler;
    this.viewPager = viewPager;
    this.totalText = totalText;
    this.header = header;
    this.layoutSelectDate = layoutSelectDate;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTagInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTagInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tag_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTagInfoBinding bind(@NonNull View rootView) {
    View pieChartView = ViewBindings.findChildViewById(rootView, R.id.pieChart);
    if (pieChartView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.pieChart)));
    }
    com.github.mikephil.charting.charts.PieChart pieChart = (com.github.mikephil.charting.charts.PieChart) pieChartView;
    View tabLayoutView = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
    if (tabLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tabLayout)));
    }
    com.google.android.material.tabs.TabLayout tabLayout = (com.google.android.material.tabs.TabLayout) tabLayoutView;
    View emptyStateView = ViewBindings.findChildViewById(rootView, R.id.emptyState);
    if (emptyStateView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.emptyState)));
    }
    android.view.View emptyState = (android.view.View) emptyStateView;
    View chartRecyclerView = ViewBindings.findChildViewById(rootView, R.id.chartRecycler);
    if (chartRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.chartRecycler)));
    }
    androidx.recyclerview.widget.RecyclerView chartRecycler = (androidx.recyclerview.widget.RecyclerView) chartRecyclerView;
    View viewPagerView = ViewBindings.findChildViewById(rootView, R.id.viewPager);
    if (viewPagerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.viewPager)));
    }
    androidx.viewpager.widget.ViewPager viewPager = (androidx.viewpager.widget.ViewPager) viewPagerView;
    View totalTextView = ViewBindings.findChildViewById(rootView, R.id.totalText);
    if (totalTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.totalText)));
    }
    com.google.android.material.textview.MaterialTextView totalText = (com.google.android.material.textview.MaterialTextView) totalTextView;
    View headerView = ViewBindings.findChildViewById(rootView, R.id.header);
    if (headerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.header)));
    }
    android.view.View header = (android.view.View) headerView;
    View layoutSelectDateView = ViewBindings.findChildViewById(rootView, R.id.layoutSelectDate);
    if (layoutSelectDateView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.layoutSelectDate)));
    }
    br.com.galdator.controller.databinding.LayoutSelectDateBinding layoutSelectDate = br.com.galdator.controller.databinding.LayoutSelectDateBinding.bind(layoutSelectDateView);
    return new ActivityTagInfoBinding((android.widget.LinearLayout) rootView, pieChart, tabLayout, emptyState, chartRecycler, viewPager, totalText, header, layoutSelectDate);
  }
}

/*
 * Wraps an already inflated dashboard screen, exposing its app bar, toolbar, tabs, pager, pie
 * chart, chart list, header, empty state, total text and month-navigator include. bind resolves
 * each child by id in a fixed sequence, wraps the month navigator in its own
 * MonthNavigatorBinding, and reuses the root as the content layout. The first failed lookup stops
 * the sequence and throws, so a returned binding holds every view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import app.res.ViewIds;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

public final class DashboardBinding implements ViewBinding {
	@NonNull
	private final CoordinatorLayout rootView;

	@NonNull
	public final AppBarLayout appBarLayout;

	@NonNull
	public final RecyclerView chartRecycler;

	/**
	 * Refers to the same object as the private root; both fields are set from the view passed to
	 * bind.
	 */
	@NonNull
	public final CoordinatorLayout contentLayout;

	@NonNull
	public final LinearLayout emptyState;

	@NonNull
	public final LinearLayout header;

	/**
	 * A nested binding for the included month navigator rather than a plain view.
	 */
	@NonNull
	public final MonthNavigatorBinding selectDateLayout;

	@NonNull
	public final PieChart pieChart;

	@NonNull
	public final FrameLayout tabBar;

	@NonNull
	public final TabLayout tabLayout;

	@NonNull
	public final MaterialToolbar toolbar;

	@NonNull
	public final MaterialTextView totalText;

	@NonNull
	public final ViewPager viewPager;

	private DashboardBinding(@NonNull CoordinatorLayout rootView,
			@NonNull AppBarLayout appBarLayout, @NonNull RecyclerView chartRecycler,
			@NonNull CoordinatorLayout contentLayout, @NonNull LinearLayout emptyState,
			@NonNull LinearLayout header, @NonNull MonthNavigatorBinding selectDateLayout,
			@NonNull PieChart pieChart, @NonNull FrameLayout tabBar, @NonNull TabLayout tabLayout,
			@NonNull MaterialToolbar toolbar, @NonNull MaterialTextView totalText,
			@NonNull ViewPager viewPager) {
		this.rootView = rootView;
		this.appBarLayout = appBarLayout;
		this.chartRecycler = chartRecycler;
		this.contentLayout = contentLayout;
		this.emptyState = emptyState;
		this.header = header;
		this.selectDateLayout = selectDateLayout;
		this.pieChart = pieChart;
		this.tabBar = tabBar;
		this.tabLayout = tabLayout;
		this.toolbar = toolbar;
		this.totalText = totalText;
		this.viewPager = viewPager;
	}

	@Override
	@NonNull
	public CoordinatorLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static DashboardBinding bind(@NonNull View rootView) {
		// Each lookup sets id first so that a missing view can be reported by its resource name.
		int id;
		// Every lookup except the content layout sets id before searching. The content layout is
		// only a cast of the root, so a root of the wrong type throws ClassCastException there
		// instead of reaching the missing-view message.
		missingId: {
			id = ViewIds.appBarLayout;
      	    AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
			if (appBarLayout == null) {
				break missingId;
			}

			id = ViewIds.chart_recycler;
      	    RecyclerView chartRecycler = ViewBindings.findChildViewById(rootView, id);
			if (chartRecycler == null) {
				break missingId;
			}

			// The root view itself serves as the content layout.
      	    CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

			id = ViewIds.empty_state;
      	    LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
			if (emptyState == null) {
				break missingId;
			}

			id = ViewIds.header;
      	    LinearLayout header = ViewBindings.findChildViewById(rootView, id);
			if (header == null) {
				break missingId;
			}

			id = ViewIds.layout_select_date;
      	    View layoutSelectDate = ViewBindings.findChildViewById(rootView, id);
			// Only the include's root is checked here; its inner views are resolved by
			// MonthNavigatorBinding.bind, which runs only once this check passes.
			if (layoutSelectDate == null) {
				break missingId;
			}
			MonthNavigatorBinding binding_selectDateLayout = MonthNavigatorBinding.bind(layoutSelectDate);

			id = ViewIds.pie_chart;
      	    PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
			if (pieChart == null) {
				break missingId;
			}

			id = ViewIds.tab_bar;
      	    FrameLayout tabBar = ViewBindings.findChildViewById(rootView, id);
			if (tabBar == null) {
				break missingId;
			}

			id = ViewIds.tab_layout;
      	    TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
			if (tabLayout == null) {
				break missingId;
			}

			id = ViewIds.toolbar;
      	    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			id = ViewIds.total_text;
      	    MaterialTextView totalText = ViewBindings.findChildViewById(rootView, id);
			if (totalText == null) {
				break missingId;
			}

			id = ViewIds.view_pager;
      	    ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
			if (viewPager == null) {
				break missingId;
			}

			// Constructor arguments are positional, and several share a type (two LinearLayouts,
			// two CoordinatorLayouts). Swapping them would still compile but would wire the wrong
			// views.
			return new DashboardBinding((CoordinatorLayout) rootView, appBarLayout, chartRecycler,
					contentLayout, emptyState, header, binding_selectDateLayout, pieChart, tabBar,
					tabLayout, toolbar, totalText, viewPager);
		}
		// Example: with every view up to header present but layout_select_date absent, id holds
		// ViewIds.layout_select_date here and the exception names that resource.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}

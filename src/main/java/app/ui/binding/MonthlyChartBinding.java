/*
 * Wraps an inflated monthly chart panel: a bar chart, five text views, previous and next buttons,
 * a progress bar, an item list, a header and container layouts. bind resolves all fifteen children
 * by id in one fixed sequence and builds the wrapper only when every one is found. The first
 * missing id ends the sequence and is named in the thrown exception. Each final field keeps the
 * view found under its matching id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.textview.MaterialTextView;

public final class MonthlyChartBinding implements ViewBinding {
	/**
	 * Typed as FrameLayout because bind casts the root to that type; a root of any other class
	 * fails with ClassCastException.
	 */
	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final MaterialTextView anoNome;

	@NonNull
	public final BarChart barChart;

	@NonNull
	public final LinearLayout contentView;

	@NonNull
	public final ConstraintLayout headerInvoiceList;

	@NonNull
	public final LinearLayout labels;

	@NonNull
	public final LinearLayout layoutMes;

	@NonNull
	public final AppCompatImageButton nextButton;

	@NonNull
	public final AppCompatImageButton previousButton;

	@NonNull
	public final ProgressBar progress;

	@NonNull
	public final RecyclerView recyclerItem;

	@NonNull
	public final LinearLayout semDados;

	/**
	 * textOne to textFour share one type, so only their ids tell them apart.
	 */
	@NonNull
	public final MaterialTextView textFour;

	@NonNull
	public final MaterialTextView textOne;

	@NonNull
	public final MaterialTextView textThree;

	@NonNull
	public final MaterialTextView textTwo;

	/**
	 * Private: instances come only from bind, which has already checked that every argument is
	 * non-null.
	 */
	private MonthlyChartBinding(@NonNull FrameLayout rootView, @NonNull MaterialTextView anoNome,
			@NonNull BarChart barChart, @NonNull LinearLayout contentView,
			@NonNull ConstraintLayout headerInvoiceList, @NonNull LinearLayout labels,
			@NonNull LinearLayout layoutMes, @NonNull AppCompatImageButton nextButton,
			@NonNull AppCompatImageButton previousButton, @NonNull ProgressBar progress,
			@NonNull RecyclerView recyclerItem, @NonNull LinearLayout semDados,
			@NonNull MaterialTextView textFour, @NonNull MaterialTextView textOne,
			@NonNull MaterialTextView textThree, @NonNull MaterialTextView textTwo) {
		this.rootView = rootView;
		this.anoNome = anoNome;
		this.barChart = barChart;
		this.contentView = contentView;
		this.headerInvoiceList = headerInvoiceList;
		this.labels = labels;
		this.layoutMes = layoutMes;
		this.nextButton = nextButton;
		this.previousButton = previousButton;
		this.progress = progress;
		this.recyclerItem = recyclerItem;
		this.semDados = semDados;
		this.textFour = textFour;
		this.textOne = textOne;
		this.textThree = textThree;
		this.textTwo = textTwo;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	/**
	 * Takes a view already inflated from the matching layout. Lookups search the root's children
	 * and their descendants, so the root itself is never matched by id.
	 */
	@NonNull
	public static MonthlyChartBinding bind(@NonNull View rootView) {
		// Each lookup sets id first so that a missing view can be reported by its resource name.
		int id;
		missingId: {
			id = ViewIds.anoNome;
      	    MaterialTextView anoNome = ViewBindings.findChildViewById(rootView, id);
			if (anoNome == null) {
				break missingId;
			}

			id = ViewIds.bar_chart;
      	    BarChart barChart = ViewBindings.findChildViewById(rootView, id);
			if (barChart == null) {
				break missingId;
			}

			id = ViewIds.content_view;
      	    LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
			if (contentView == null) {
				break missingId;
			}

			id = ViewIds.headerInvoiceList;
      	    ConstraintLayout headerInvoiceList = ViewBindings.findChildViewById(rootView, id);
			if (headerInvoiceList == null) {
				break missingId;
			}

			id = ViewIds.labels;
      	    LinearLayout labels = ViewBindings.findChildViewById(rootView, id);
			if (labels == null) {
				break missingId;
			}

			id = ViewIds.layoutMes;
      	    LinearLayout layoutMes = ViewBindings.findChildViewById(rootView, id);
			if (layoutMes == null) {
				break missingId;
			}

			id = ViewIds.next_button;
      	    AppCompatImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
			if (nextButton == null) {
				break missingId;
			}

			id = ViewIds.previous_button;
      	    AppCompatImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
			if (previousButton == null) {
				break missingId;
			}

			id = ViewIds.progress;
      	    ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
			if (progress == null) {
				break missingId;
			}

			id = ViewIds.recycler_item;
      	    RecyclerView recyclerItem = ViewBindings.findChildViewById(rootView, id);
			if (recyclerItem == null) {
				break missingId;
			}

			id = ViewIds.semDados;
      	    LinearLayout semDados = ViewBindings.findChildViewById(rootView, id);
			if (semDados == null) {
				break missingId;
			}

			// The text views are searched in the order four, one, three, two; when several are
			// missing, the first in that order is the one reported.
			id = ViewIds.text_four;
      	    MaterialTextView textFour = ViewBindings.findChildViewById(rootView, id);
			if (textFour == null) {
				break missingId;
			}

			id = ViewIds.text_one;
      	    MaterialTextView textOne = ViewBindings.findChildViewById(rootView, id);
			if (textOne == null) {
				break missingId;
			}

			id = ViewIds.text_three;
      	    MaterialTextView textThree = ViewBindings.findChildViewById(rootView, id);
			if (textThree == null) {
				break missingId;
			}

			id = ViewIds.text_two;
      	    MaterialTextView textTwo = ViewBindings.findChildViewById(rootView, id);
			if (textTwo == null) {
				break missingId;
			}

			// Arguments are positional, and many share a type (four LinearLayouts, five
			// MaterialTextViews, two image buttons). Swapping any pair would compile and wire the
			// wrong view, so keep this order matched to the constructor's parameters.
			return new MonthlyChartBinding((FrameLayout) rootView, anoNome, barChart, contentView,
					headerInvoiceList, labels, layoutMes, nextButton, previousButton, progress,
					recyclerItem, semDados, textFour, textOne, textThree, textTwo);
		}
		// Example: if bar_chart and content_view exist but headerInvoiceList does not, id holds
		// ViewIds.headerInvoiceList and the message names it; labels and the later views are not
		// searched.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}

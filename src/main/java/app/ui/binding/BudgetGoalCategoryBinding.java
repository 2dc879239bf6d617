/*
 * Holds typed references to the views of the budget category goal screen, whose root is a
 * NestedScrollView. inflate creates the tree from the layout resource and passes it to bind. bind
 * looks up fifteen required children by ID in field order and stops at the first absent one,
 * throwing with its resource name. Each field is final and non-null once construction succeeds, so
 * callers can use them without null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from inflate or bind; the private constructor stores each view as passed
 * without checking it.
 */
public final class BudgetGoalCategoryBinding implements ViewBinding {
    /**
     * The scroll container at the top of the tree, exposed through getRoot rather than as a public
     * field.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Looked up as a plain View with no cast, so any view type in the layout satisfies it.
     */
    @NonNull
    public final View bgCategoryColor;

    @NonNull
    public final AppCompatImageView ivCategoryIcon;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final ConstraintLayout layoutRemaining;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Only the reference is held; bind sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Like bgCategoryColor, held as a plain View with no cast.
     */
    @NonNull
    public final View separator;

    @NonNull
    public final AppCompatTextView subtitle;

    @NonNull
    public final AppCompatTextView textTotal;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final AppCompatTextView total;

    @NonNull
    public final ConstraintLayout totalLayout;

    @NonNull
    public final AppCompatTextView tvCategoryName;

    @NonNull
    public final AppCompatTextView tvRemaining;

    @NonNull
    public final AppCompatTextView valueOver;

    private BudgetGoalCategoryBinding(@NonNull NestedScrollView rootView, @NonNull View bgCategoryColor,
            @NonNull AppCompatImageView ivCategoryIcon, @NonNull LinearLayout layoutContent,
            @NonNull ConstraintLayout layoutRemaining, @NonNull ProgressBar progressBar,
            @NonNull RecyclerView recyclerView, @NonNull View separator, @NonNull AppCompatTextView subtitle,
            @NonNull AppCompatTextView textTotal, @NonNull AppCompatTextView title, @NonNull AppCompatTextView total,
            @NonNull ConstraintLayout totalLayout, @NonNull AppCompatTextView tvCategoryName,
            @NonNull AppCompatTextView tvRemaining, @NonNull AppCompatTextView valueOver) {
        this.rootView = rootView;
        this.bgCategoryColor = bgCategoryColor;
        this.ivCategoryIcon = ivCategoryIcon;
        this.layoutContent = layoutContent;
        this.layoutRemaining = layoutRemaining;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.separator = separator;
        this.subtitle = subtitle;
        this.textTotal = textTotal;
        this.title = title;
        this.total = total;
        this.totalLayout = totalLayout;
        this.tvCategoryName = tvCategoryName;
        this.tvRemaining = tvRemaining;
        this.valueOver = valueOver;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates against parent without attaching, then attaches manually only when attachToParent
     * is true; parent is dereferenced in that case and must then be non-null.
     */
    @NonNull
    public static BudgetGoalCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Giving the inflater the parent lets the root receive layout params suited to that
        // container even when it is not attached here.
        View root = inflater.inflate(R.layout.fragment_budget_step_category_goal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires rootView to be a NestedScrollView, but that cast runs only after all fifteen
     * children are found, so a wrong root type surfaces as ClassCastException rather than as the
     * missing-view error.
     */
    @NonNull
    public static BudgetGoalCategoryBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so if tvRemaining were absent the message would
        // name tvRemaining, never an earlier or later view.
        int id;
        // Breaking out of this labeled block bypasses the return and reaches the throw below.
        missingId: {
        id = R.id.bgCategoryColor;
        View bgCategoryColor = ViewBindings.findChildViewById(rootView, id);
        if (bgCategoryColor == null) {
            break missingId;
        }

        id = R.id.ivCategoryIcon;
        AppCompatImageView ivCategoryIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivCategoryIcon == null) {
            break missingId;
        }

        id = R.id.layoutContent;
        LinearLayout layoutContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutContent == null) {
            break missingId;
        }

        id = R.id.layoutRemaining;
        ConstraintLayout layoutRemaining = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutRemaining == null) {
            break missingId;
        }

        id = R.id.progressBar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            break missingId;
        }

        id = R.id.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            break missingId;
        }

        id = R.id.separator;
        View separator = ViewBindings.findChildViewById(rootView, id);
        if (separator == null) {
            break missingId;
        }

        id = R.id.subtitle;
        AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitle == null) {
            break missingId;
        }

        id = R.id.textTotal;
        AppCompatTextView textTotal = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (textTotal == null) {
            break missingId;
        }

        // Written fully qualified, but it resolves to the same R class imported above.
        id = br.com.galdator.controller.R.id.title;
        AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            break missingId;
        }

        id = R.id.total;
        AppCompatTextView total = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (total == null) {
            break missingId;
        }

        id = R.id.totalLayout;
        ConstraintLayout totalLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (totalLayout == null) {
            break missingId;
        }

        id = R.id.tvCategoryName;
        AppCompatTextView tvCategoryName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (tvCategoryName == null) {
            break missingId;
        }

        id = R.id.tvRemaining;
        AppCompatTextView tvRemaining = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (tvRemaining == null) {
            break missingId;
        }

        id = R.id.valueOver;
        AppCompatTextView valueOver = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (valueOver == null) {
            break missingId;
        }

        // The root is cast last; at this point every child lookup has already succeeded.
        return new BudgetGoalCategoryBinding((NestedScrollView) rootView,
                bgCategoryColor,
                ivCategoryIcon,
                layoutContent,
                layoutRemaining,
                progressBar,
                recyclerView,
                separator,
                subtitle,
                textTotal,
                title,
                total,
                totalLayout,
                tvCategoryName,
                tvRemaining,
                valueOver);
        }
        // Converts the integer ID into its resource name for the message; getResourceName would
        // itself throw Resources.NotFoundException for an ID that names no resource.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers are not forced to catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

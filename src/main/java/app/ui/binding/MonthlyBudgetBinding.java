/*
 * Collects typed references to twenty views of a monthly budget layout whose root is a
 * ConstraintLayout. They are a Barrier, a button, three inner ConstraintLayout containers, a
 * DividerView, a plain View, two images, a ProgressBar, a RecyclerView and nine text views. Only
 * bind creates instances: it runs on a view the caller has already inflated, looks up every child
 * in field order and passes them all to the private constructor. Because every field is final and
 * checked non-null, code reading the binding after bind returns can rely on all twenty views; a
 * layout lacking any of these ids makes bind throw rather than return a partial binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.views.customs.DividerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MonthlyBudgetBinding implements ViewBinding {
    /**
     * The root passed to bind, kept private and returned by getRoot already cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up by R.id.barrier4, not by an id matching the field name, so a missing-view error
     * for this field reports barrier4. Barrier is a ConstraintLayout helper view, and bind finds
     * and casts it like any other child.
     */
    @NonNull
    public final Barrier budgetBarrier;

    @NonNull
    public final MaterialButton btnNewMonthlyBudget;

    /**
     * This and the other two content containers are ConstraintLayouts nested inside the root.
     * findChildViewById searches all descendants, so the nesting does not stop the lookup, and
     * their own children are reached directly through the fields below.
     */
    @NonNull
    public final ConstraintLayout contentAvailable;

    @NonNull
    public final ConstraintLayout contentBudgetTotal;

    @NonNull
    public final ConstraintLayout contentCurrent;

    /**
     * DividerView comes from the br.com.lanvato views library; bind casts to it, so the view
     * declared under R.id.dashFlag must be that class or a subclass.
     */
    @NonNull
    public final DividerView dashFlag;

    /**
     * Plain View, looked up without a cast, so any view class at R.id.divider is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatImageView ivMonthlyBudgetAvailable;

    @NonNull
    public final AppCompatImageView ivMonthlyBudgetCurrent;

    /**
     * The platform android.widget.ProgressBar; bind casts to it, so a subclass in the layout is
     * also accepted.
     */
    @NonNull
    public final ProgressBar pgProgressMonthlyBudget;

    /**
     * Only the reference is stored; bind sets no adapter or layout manager on it, so whoever uses
     * the binding has to configure it before any items can show.
     */
    @NonNull
    public final RecyclerView rvMonthlyBudgets;

    @NonNull
    public final AppCompatTextView tvBudgetTotal;

    @NonNull
    public final AppCompatTextView tvMonthlyBudgetAvailable;

    @NonNull
    public final AppCompatTextView tvMonthlyBudgetAvailableValue;

    @NonNull
    public final AppCompatTextView tvMonthlyBudgetCurrent;

    @NonNull
    public final AppCompatTextView tvMonthlyBudgetCurrentValue;

    @NonNull
    public final AppCompatTextView tvMonthlyBudgetPercent;

    @NonNull
    public final AppCompatTextView tvMonthlyBudgetProvided;

    @NonNull
    public final AppCompatTextView tvMonthlyBudgetTotalOf;

    @NonNull
    public final AppCompatTextView tvToday;

    /**
     * Takes the root plus twenty views in the same order as the fields, and bind passes them by
     * position. Reordering parameters of the same type here without changing bind would silently
     * swap fields; the nine AppCompatTextView arguments are the easiest to mix up.
     */
    private MonthlyBudgetBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Barrier budgetBarrier,
            @NonNull MaterialButton btnNewMonthlyBudget,
            @NonNull ConstraintLayout contentAvailable,
            @NonNull ConstraintLayout contentBudgetTotal,
            @NonNull ConstraintLayout contentCurrent,
            @NonNull DividerView dashFlag,
            @NonNull View divider,
            @NonNull AppCompatImageView ivMonthlyBudgetAvailable,
            @NonNull AppCompatImageView ivMonthlyBudgetCurrent,
            @NonNull ProgressBar pgProgressMonthlyBudget,
            @NonNull RecyclerView rvMonthlyBudgets,
            @NonNull AppCompatTextView tvBudgetTotal,
            @NonNull AppCompatTextView tvMonthlyBudgetAvailable,
            @NonNull AppCompatTextView tvMonthlyBudgetAvailableValue,
            @NonNull AppCompatTextView tvMonthlyBudgetCurrent,
            @NonNull AppCompatTextView tvMonthlyBudgetCurrentValue,
            @NonNull AppCompatTextView tvMonthlyBudgetPercent,
            @NonNull AppCompatTextView tvMonthlyBudgetProvided,
            @NonNull AppCompatTextView tvMonthlyBudgetTotalOf,
            @NonNull AppCompatTextView tvToday) {
        this.rootView = rootView;
        this.budgetBarrier = budgetBarrier;
        this.btnNewMonthlyBudget = btnNewMonthlyBudget;
        this.contentAvailable = contentAvailable;
        this.contentBudgetTotal = contentBudgetTotal;
        this.contentCurrent = contentCurrent;
        this.dashFlag = dashFlag;
        this.divider = divider;
        this.ivMonthlyBudgetAvailable = ivMonthlyBudgetAvailable;
        this.ivMonthlyBudgetCurrent = ivMonthlyBudgetCurrent;
        this.pgProgressMonthlyBudget = pgProgressMonthlyBudget;
        this.rvMonthlyBudgets = rvMonthlyBudgets;
        this.tvBudgetTotal = tvBudgetTotal;
        this.tvMonthlyBudgetAvailable = tvMonthlyBudgetAvailable;
        this.tvMonthlyBudgetAvailableValue = tvMonthlyBudgetAvailableValue;
        this.tvMonthlyBudgetCurrent = tvMonthlyBudgetCurrent;
        this.tvMonthlyBudgetCurrentValue = tvMonthlyBudgetCurrentValue;
        this.tvMonthlyBudgetPercent = tvMonthlyBudgetPercent;
        this.tvMonthlyBudgetProvided = tvMonthlyBudgetProvided;
        this.tvMonthlyBudgetTotalOf = tvMonthlyBudgetTotalOf;
        this.tvToday = tvToday;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MonthlyBudgetBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.barrier4;
            // The local and field are named budgetBarrier, but the id is barrier4; keep this line
            // in step with the layout if that id changes.
            Barrier budgetBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (budgetBarrier != null) {
                id = R.id.btnNewMonthlyBudget;
                MaterialButton btnNewMonthlyBudget = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (btnNewMonthlyBudget != null) {
                    id = R.id.contentAvailable;
                    ConstraintLayout contentAvailable = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (contentAvailable != null) {
                        id = R.id.contentBudgetTotal;
                        ConstraintLayout contentBudgetTotal = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                        if (contentBudgetTotal != null) {
                            id = R.id.contentCurrent;
                            ConstraintLayout contentCurrent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (contentCurrent != null) {
                                id = R.id.dashFlag;
                                // A cast to the library DividerView type; a plain View at this id
                                // throws ClassCastException here.
                                DividerView dashFlag = (DividerView) ViewBindings.findChildViewById(rootView, id);
                                if (dashFlag != null) {
                                    id = R.id.divider;
                                    // No cast, matching the plain View field.
                                    View divider = ViewBindings.findChildViewById(rootView, id);
                                    if (divider != null) {
                                        id = R.id.ivMonthlyBudgetAvailable;
                                        AppCompatImageView ivMonthlyBudgetAvailable = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (ivMonthlyBudgetAvailable != null) {
                                            id = R.id.ivMonthlyBudgetCurrent;
                                            AppCompatImageView ivMonthlyBudgetCurrent = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (ivMonthlyBudgetCurrent != null) {
                                                id = R.id.pgProgressMonthlyBudget;
                                                ProgressBar pgProgressMonthlyBudget = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                if (pgProgressMonthlyBudget != null) {
                                                    id = R.id.rvMonthlyBudgets;
                                                    // The twelve lookups up to here must all have
                                                    // succeeded before this point; nothing about the
                                                    // list is configured, only found.
                                                    RecyclerView rvMonthlyBudgets = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                    if (rvMonthlyBudgets != null) {
                                                        id = R.id.tvBudgetTotal;
                                                        AppCompatTextView tvBudgetTotal = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (tvBudgetTotal != null) {
                                                            id = R.id.tvMonthlyBudgetAvailable;
                                                            AppCompatTextView tvMonthlyBudgetAvailable = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (tvMonthlyBudgetAvailable != null) {
                                                                id = R.id.tvMonthlyBudgetAvailableValue;
                                                                AppCompatTextView tvMonthlyBudgetAvailableValue = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (tvMonthlyBudgetAvailableValue != null) {
                                                                    id = R.id.tvMonthlyBudgetCurrent;
                                                                    AppCompatTextView tvMonthlyBudgetCurrent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (tvMonthlyBudgetCurrent != null) {
                                                                        id = R.id.tvMonthlyBudgetCurrentValue;
                                                                        AppCompatTextView tvMonthlyBudgetCurrentValue = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (tvMonthlyBudgetCurrentValue != null) {
                                                                            id = R.id.tvMonthlyBudgetPercent;
                                                                            AppCompatTextView tvMonthlyBudgetPercent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (tvMonthlyBudgetPercent != null) {
                                                                                id = R.id.tvMonthlyBudgetProvided;
                                                                                AppCompatTextView tvMonthlyBudgetProvided = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (tvMonthlyBudgetProvided != null) {
                                                                                    id = R.id.tvMonthlyBudgetTotalOf;
                                                                                    AppCompatTextView tvMonthlyBudgetTotalOf = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tvMonthlyBudgetTotalOf != null) {
                                                                                        id = R.id.tvToday;
                                                                                        AppCompatTextView tvToday = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tvToday != null) {
                                                                                            // The root cast to ConstraintLayout happens after
                                                                                            // every child is found, so a wrong root type is
                                                                                            // reported as ClassCastException, not as a missing
                                                                                            // view. Arguments follow the constructor's parameter
                                                                                            // order exactly.
                                                                                            return new MonthlyBudgetBinding((ConstraintLayout) rootView, budgetBarrier,
                                                                                                    btnNewMonthlyBudget, contentAvailable, contentBudgetTotal,
                                                                                                    contentCurrent, dashFlag, divider, ivMonthlyBudgetAvailable,
                                                                                                    ivMonthlyBudgetCurrent, pgProgressMonthlyBudget, rvMonthlyBudgets,
                                                                                                    tvBudgetTotal, tvMonthlyBudgetAvailable,
                                                                                                    tvMonthlyBudgetAvailableValue, tvMonthlyBudgetCurrent,
                                                                                                    tvMonthlyBudgetCurrentValue, tvMonthlyBudgetPercent,
                                                                                                    tvMonthlyBudgetProvided, tvMonthlyBudgetTotalOf, tvToday);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For instance, if tvMonthlyBudgetPercent is absent, the sixteen lookups before it
        // succeed, id holds R.id.tvMonthlyBudgetPercent, and the message is this prefix followed
        // by that id in package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}

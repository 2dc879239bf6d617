/*
 * Holds typed references to the views of the budget goal step layout, whose root is a
 * NestedScrollView. A caller either calls inflate, which inflates
 * R.layout.fragment_budget_step_goal and hands the new view to bind, or calls bind on a view it
 * already has. bind looks up every required child by id and builds the instance through the
 * private constructor. After construction no field changes, so one instance stays tied to one view
 * tree for its whole life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BudgetStepGoalBinding implements ViewBinding {
    /**
     * The layout's root, kept private and exposed only through getRoot, which narrows the
     * ViewBinding return type to NestedScrollView for callers.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final MaterialButton btInfo;

    @NonNull
    public final AppCompatTextView bubble;

    @NonNull
    public final ConstraintLayout contentTooltip;

    @NonNull
    public final AppCompatTextView description;

    @NonNull
    public final AppCompatEditText editGoal;

    @NonNull
    public final AppCompatTextView maxGoal;

    @NonNull
    public final AppCompatTextView minGoal;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final AppCompatTextView subtitle;

    @NonNull
    public final AppCompatTextView textHintCurrency;

    @NonNull
    public final AppCompatTextView title;

    /**
     * Typed as plain View, so bind needs no cast for it and callers get no widget-specific methods
     * through this field.
     */
    @NonNull
    public final View viewDivider;

    /**
     * Private, so instances come only from bind, which has already checked that none of these
     * views is missing.
     */
    private BudgetStepGoalBinding(
            @NonNull NestedScrollView rootView,
            @NonNull MaterialButton btInfo,
            @NonNull AppCompatTextView bubble,
            @NonNull ConstraintLayout contentTooltip,
            @NonNull AppCompatTextView description,
            @NonNull AppCompatEditText editGoal,
            @NonNull AppCompatTextView maxGoal,
            @NonNull AppCompatTextView minGoal,
            @NonNull SeekBar seekBar,
            @NonNull AppCompatTextView subtitle,
            @NonNull AppCompatTextView textHintCurrency,
            @NonNull AppCompatTextView title,
            @NonNull View viewDivider) {
        this.rootView = rootView;
        this.btInfo = btInfo;
        this.bubble = bubble;
        this.contentTooltip = contentTooltip;
        this.description = description;
        this.editGoal = editGoal;
        this.maxGoal = maxGoal;
        this.minGoal = minGoal;
        this.seekBar = seekBar;
        this.subtitle = subtitle;
        this.textHintCurrency = textHintCurrency;
        this.title = title;
        this.viewDivider = viewDivider;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static BudgetStepGoalBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btInfo;
            // findChildViewById searches the root's descendants and skips the root view itself.
            MaterialButton btInfo = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btInfo != null) {
                id = R.id.bubble;
                AppCompatTextView bubble = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (bubble != null) {
                    id = R.id.contentTooltip;
                    ConstraintLayout contentTooltip = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (contentTooltip != null) {
                        id = R.id.description;
                        AppCompatTextView description = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                        if (description != null) {
                            id = R.id.editGoal;
                            AppCompatEditText editGoal = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
                            if (editGoal != null) {
                                id = R.id.maxGoal;
                                AppCompatTextView maxGoal = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                if (maxGoal != null) {
                                    id = R.id.minGoal;
                                    AppCompatTextView minGoal = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (minGoal != null) {
                                        id = R.id.seekBar;
                                        SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
                                        if (seekBar != null) {
                                            id = R.id.subtitle;
                                            AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (subtitle != null) {
                                                id = R.id.textHintCurrency;
                                                AppCompatTextView textHintCurrency = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (textHintCurrency != null) {
                                                    // The fully qualified R here is the same class as
                                                    // the imported R.
                                                    id = br.com.galdator.controller.R.id.title;
                                                    AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (title != null) {
                                                        id = R.id.viewDivider;
                                                        View viewDivider = ViewBindings.findChildViewById(rootView, id);
                                                        if (viewDivider != null) {
                                                            // The root is cast to NestedScrollView only here, so
                                                            // a root of another type throws ClassCastException
                                                            // even after every child was found.
                                                            return new BudgetStepGoalBinding((NestedScrollView) rootView, btInfo,
                                                                    bubble, contentTooltip, description, editGoal, maxGoal, minGoal,
                                                                    seekBar, subtitle, textHintCurrency, title, viewDivider);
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
        // Reached only when a lookup returned null. For example, if seekBar is absent, id still
        // equals R.id.seekBar, and getResourceName turns it into its full resource name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static BudgetStepGoalBinding inflate (@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_budget_step_goal, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}

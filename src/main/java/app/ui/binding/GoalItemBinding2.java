/*
 * Binds the recycler_item_goal layout, rooted in a MaterialCardView, to eight typed child
 * references: a plain View, a ConstraintLayout, an image view, a ProgressBar and four text views.
 * inflate builds the view tree and passes it to bind, and bind can also be called directly on a
 * view inflated elsewhere. Each instance wraps one view tree, and its fields are fixed at
 * construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GoalItemBinding2 implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Held as a plain View, so bind looks it up without a cast, and any view class at that id
     * satisfies it.
     */
    @NonNull
    public final View bgCategoryColor;

    @NonNull
    public final ConstraintLayout itemViewLayout;

    @NonNull
    public final AppCompatImageView ivCategoryIcon;

    @NonNull
    public final ProgressBar progressBarGoal;

    @NonNull
    public final AppCompatTextView tvCategoryInitials;

    @NonNull
    public final AppCompatTextView tvGoalName;

    @NonNull
    public final AppCompatTextView tvGoalPercent;

    @NonNull
    public final AppCompatTextView tvGoalTotalOf;

    /**
     * Private; the only caller is bind, after every view has been found.
     */
    private GoalItemBinding2(
            @NonNull MaterialCardView rootView,
            @NonNull View bgCategoryColor,
            @NonNull ConstraintLayout itemViewLayout,
            @NonNull AppCompatImageView ivCategoryIcon,
            @NonNull ProgressBar progressBarGoal,
            @NonNull AppCompatTextView tvCategoryInitials,
            @NonNull AppCompatTextView tvGoalName,
            @NonNull AppCompatTextView tvGoalPercent,
            @NonNull AppCompatTextView tvGoalTotalOf) {
        this.rootView = rootView;
        this.bgCategoryColor = bgCategoryColor;
        this.itemViewLayout = itemViewLayout;
        this.ivCategoryIcon = ivCategoryIcon;
        this.progressBarGoal = progressBarGoal;
        this.tvCategoryInitials = tvCategoryInitials;
        this.tvGoalName = tvGoalName;
        this.tvGoalPercent = tvGoalPercent;
        this.tvGoalTotalOf = tvGoalTotalOf;
    }

    /**
     * Narrows the ViewBinding return type to MaterialCardView, so callers can use card methods
     * without casting.
     */
    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static GoalItemBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bgCategoryColor;
            // No cast here, matching the plain View field.
            View bgCategoryColor = ViewBindings.findChildViewById(rootView, id);
            if (bgCategoryColor != null) {
                id = R.id.itemViewLayout;
                ConstraintLayout itemViewLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                if (itemViewLayout != null) {
                    id = R.id.ivCategoryIcon;
                    AppCompatImageView ivCategoryIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                    if (ivCategoryIcon != null) {
                        id = R.id.progressBarGoal;
                        ProgressBar progressBarGoal = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                        if (progressBarGoal != null) {
                            id = R.id.tvCategoryInitials;
                            AppCompatTextView tvCategoryInitials = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                            if (tvCategoryInitials != null) {
                                id = R.id.tvGoalName;
                                AppCompatTextView tvGoalName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                if (tvGoalName != null) {
                                    id = R.id.tvGoalPercent;
                                    AppCompatTextView tvGoalPercent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvGoalPercent != null) {
                                        id = R.id.tvGoalTotalOf;
                                        AppCompatTextView tvGoalTotalOf = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvGoalTotalOf != null) {
                                            // The cast to MaterialCardView throws
                                            // ClassCastException if the root passed in is another
                                            // type, even though all eight children were found.
                                            return new GoalItemBinding2((MaterialCardView) rootView, bgCategoryColor,
                                                    itemViewLayout, ivCategoryIcon, progressBarGoal, tvCategoryInitials,
                                                    tvGoalName, tvGoalPercent, tvGoalTotalOf);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when some lookup found nothing; getResourceName turns the int id back into
        // its package:type/entry form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static GoalItemBinding2 inflate (@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent,
                                            boolean attachToParent) {
        View view = inflater.inflate(R.layout.recycler_item_goal, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}

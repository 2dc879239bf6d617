package goaldatabinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/**
 * Views of the goal_item_transaction row: the date of one goal deposit or withdrawal and its
 * amount. bind sets every field or throws.
 */
public final class GoalItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView tvDateGoal;

    @NonNull
    public final AppCompatTextView tvGoalBalance;

    private GoalItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvDateGoal, @NonNull AppCompatTextView tvGoalBalance) {
        this.rootView = rootView;
        this.tvDateGoal = tvDateGoal;
        this.tvGoalBalance = tvGoalBalance;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GoalItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.goal_item_transaction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GoalItemBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.tvDateGoal;
        AppCompatTextView tvDateGoal = ViewBindings.findChildViewById(rootView, id);
        if (tvDateGoal == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.tvGoalBalance;
        AppCompatTextView tvGoalBalance = ViewBindings.findChildViewById(rootView, id);
        if (tvGoalBalance == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return new GoalItemBinding((LinearLayout) rootView, tvDateGoal, tvGoalBalance);
    }
}

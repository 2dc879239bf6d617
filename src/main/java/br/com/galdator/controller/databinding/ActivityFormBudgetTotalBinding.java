package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

/**
 * View binding for activity_form_budget_total: the total budget form's alert switch, its row, the
 * alert percentage seek bar with its group and label, and the remaining-category text.
 */
public final class ActivityFormBudgetTotalBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout alertLayout;

    @NonNull
    public final SwitchCompat alertSwitch;

    @NonNull
    public final MaterialTextView categoryRemaining;

    @NonNull
    public final MaterialTextView percent;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final Group seekBarGroup;

    private ActivityFormBudgetTotalBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout alertLayout,
            @NonNull SwitchCompat alertSwitch, @NonNull MaterialTextView categoryRemaining,
            @NonNull MaterialTextView percent, @NonNull SeekBar seekBar, @NonNull Group seekBarGroup) {
        this.rootView = rootView;
        this.alertLayout = alertLayout;
        this.alertSwitch = alertSwitch;
        this.categoryRemaining = categoryRemaining;
        this.percent = percent;
        this.seekBar = seekBar;
        this.seekBarGroup = seekBarGroup;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFormBudgetTotalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFormBudgetTotalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_form_budget_total, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFormBudgetTotalBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which the exception then names.
        int id;
        missingId: {
            id = R.id.alertLayout;
            LinearLayout alertLayout = ViewBindings.findChildViewById(rootView, id);
            if (alertLayout == null) {
                break missingId;
            }
            id = R.id.alertSwitch;
            SwitchCompat alertSwitch = ViewBindings.findChildViewById(rootView, id);
            if (alertSwitch == null) {
                break missingId;
            }
            id = R.id.categoryRemaining;
            MaterialTextView categoryRemaining = ViewBindings.findChildViewById(rootView, id);
            if (categoryRemaining == null) {
                break missingId;
            }
            id = R.id.percent;
            MaterialTextView percent = ViewBindings.findChildViewById(rootView, id);
            if (percent == null) {
                break missingId;
            }
            id = R.id.seekBar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }
            id = R.id.seekBarGroup;
            Group seekBarGroup = ViewBindings.findChildViewById(rootView, id);
            if (seekBarGroup == null) {
                break missingId;
            }
            return new ActivityFormBudgetTotalBinding((ConstraintLayout) rootView, alertLayout, alertSwitch,
                    categoryRemaining, percent, seekBar, seekBarGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

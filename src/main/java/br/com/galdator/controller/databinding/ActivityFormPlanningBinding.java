package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

/**
 * View binding for activity_form_planning: the monthly planning wizard's pages and its next and
 * save buttons.
 */
public final class ActivityFormPlanningBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton nextButton;

    @NonNull
    public final MaterialButton saveButton;

    @NonNull
    public final ViewPager viewPager;

    private ActivityFormPlanningBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton nextButton,
            @NonNull MaterialButton saveButton, @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.nextButton = nextButton;
        this.saveButton = saveButton;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFormPlanningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFormPlanningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_form_planning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFormPlanningBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which the exception then names.
        int id;
        missingId: {
            id = R.id.nextButton;
            MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            id = R.id.saveButton;
            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }
            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            return new ActivityFormPlanningBinding((LinearLayout) rootView, nextButton, saveButton, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

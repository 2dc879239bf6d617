package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * View binding for activity_reassociate_categories: the toolbar, the title and message, the list
 * of associations, the institution logo, name and count indicator, and the two action buttons.
 */
public final class ActivityReassociateCategoriesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final MaterialButton buttonNegative;

    @NonNull
    public final MaterialButton buttonPositive;

    @NonNull
    public final MaterialTextView labelTitle;

    @NonNull
    public final MaterialTextView labelMessage;

    @NonNull
    public final RecyclerView categoriesList;

    @NonNull
    public final AppCompatImageView imageInstitution;

    @NonNull
    public final MaterialTextView institutionName;

    @NonNull
    public final MaterialTextView indicatorCount;

    @NonNull
    public final Group groupIndicator;

    private ActivityReassociateCategoriesBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialToolbar toolbar,
            @NonNull MaterialButton buttonNegative,
            @NonNull MaterialButton buttonPositive,
            @NonNull MaterialTextView labelTitle,
            @NonNull MaterialTextView labelMessage,
            @NonNull RecyclerView categoriesList,
            @NonNull AppCompatImageView imageInstitution,
            @NonNull MaterialTextView institutionName,
            @NonNull MaterialTextView indicatorCount,
            @NonNull Group groupIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.buttonNegative = buttonNegative;
        this.buttonPositive = buttonPositive;
        this.labelTitle = labelTitle;
        this.labelMessage = labelMessage;
        this.categoriesList = categoriesList;
        this.imageInstitution = imageInstitution;
        this.institutionName = institutionName;
        this.indicatorCount = indicatorCount;
        this.groupIndicator = groupIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReassociateCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReassociateCategoriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_reassociate_categories, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReassociateCategoriesBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which the exception then names.
        int id;
        missingId: {
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.buttonNegative;
            MaterialButton buttonNegative = ViewBindings.findChildViewById(rootView, id);
            if (buttonNegative == null) {
                break missingId;
            }
            id = R.id.buttonPositive;
            MaterialButton buttonPositive = ViewBindings.findChildViewById(rootView, id);
            if (buttonPositive == null) {
                break missingId;
            }
            id = R.id.labelTitle;
            MaterialTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
            if (labelTitle == null) {
                break missingId;
            }
            id = R.id.labelMessage;
            MaterialTextView labelMessage = ViewBindings.findChildViewById(rootView, id);
            if (labelMessage == null) {
                break missingId;
            }
            id = R.id.categoriesList;
            RecyclerView categoriesList = ViewBindings.findChildViewById(rootView, id);
            if (categoriesList == null) {
                break missingId;
            }
            id = R.id.imageInstitution;
            AppCompatImageView imageInstitution = ViewBindings.findChildViewById(rootView, id);
            if (imageInstitution == null) {
                break missingId;
            }
            id = R.id.institutionName;
            MaterialTextView institutionName = ViewBindings.findChildViewById(rootView, id);
            if (institutionName == null) {
                break missingId;
            }
            id = R.id.indicatorCount;
            MaterialTextView indicatorCount = ViewBindings.findChildViewById(rootView, id);
            if (indicatorCount == null) {
                break missingId;
            }
            id = R.id.groupIndicator;
            Group groupIndicator = ViewBindings.findChildViewById(rootView, id);
            if (groupIndicator == null) {
                break missingId;
            }
            return new ActivityReassociateCategoriesBinding((ConstraintLayout) rootView, toolbar, buttonNegative, buttonPositive, labelTitle, labelMessage, categoriesList, imageInstitution, institutionName, indicatorCount, groupIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

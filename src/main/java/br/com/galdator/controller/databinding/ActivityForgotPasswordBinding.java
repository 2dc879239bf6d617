package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of the activity_forgot_password layout: the toolbar, the e-mail field and its button, the progress bar and the group of form views. bind sets every field or throws.
 */
public final class ActivityForgotPasswordBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Toolbar toolbarLayout;

    @NonNull
    public final TextInputEditText editEmail;

    @NonNull
    public final MaterialButton btForgotPassword;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Group groupForm;

    private ActivityForgotPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbarLayout, @NonNull TextInputEditText editEmail, @NonNull MaterialButton btForgotPassword, @NonNull ProgressBar progressBar, @NonNull Group groupForm) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.editEmail = editEmail;
        this.btForgotPassword = btForgotPassword;
        this.progressBar = progressBar;
        this.groupForm = groupForm;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.toolbarLayout;
        Toolbar toolbarLayout = ViewBindings.findChildViewById(rootView, id);
        if (toolbarLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.editEmail;
        TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
        if (editEmail == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.btForgotPassword;
        MaterialButton btForgotPassword = ViewBindings.findChildViewById(rootView, id);
        if (btForgotPassword == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.groupForm;
        Group groupForm = ViewBindings.findChildViewById(rootView, id);
        if (groupForm == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return new ActivityForgotPasswordBinding((ConstraintLayout) rootView, toolbarLayout, editEmail, btForgotPassword, progressBar, groupForm);
    }
}

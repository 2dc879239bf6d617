package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import databinding.TextBinding;
import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoSignUpButton;
import br.com.lanvato.design_system.LanvatoSignUpToolbar;
import com.google.android.material.textfield.TextInputLayout;
import login.SignInViewModel;

/** The view binding of res/layout/form.xml and the view model the screen hands it. */
public final class SignInFormBinding implements ViewBinding {
    private final LinearLayout root;

    public final LanvatoSignUpButton submitButton;
    public final View passwordField;
    public final TextInputLayout emailLayout;
    public final LanvatoSignUpToolbar toolbar;

    private SignInViewModel viewModel;

    private SignInFormBinding(LinearLayout rootView, LanvatoSignUpButton submitButton, View passwordField, TextInputLayout emailLayout, LanvatoSignUpToolbar toolbar) {
        this.root = rootView;
        this.submitButton = submitButton;
        this.passwordField = passwordField;
        this.emailLayout = emailLayout;
        this.toolbar = toolbar;
    }

    public SignInViewModel getViewModel() {
        return viewModel;
    }

    /** The e-mail and password fields are bound both ways to the view model's, as the layout's data binding was. */
    public void setViewModel(SignInViewModel viewModel) {
        this.viewModel = viewModel;
        TextBinding.bind(emailLayout.getEditText(), viewModel.getEmailField());
        TextBinding.bind((EditText) passwordField, viewModel.getPasswordField());
    }

    public static SignInFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SignInFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SignInFormBinding bind(View rootView) {
        int id;
        id = R.id.submitButton;
        LanvatoSignUpButton submitButton = ViewBindings.findChildViewById(rootView, id);
        if (submitButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.passwordField;
        View passwordField = ViewBindings.findChildViewById(rootView, id);
        if (passwordField == null) {
            throw missing(rootView, id);
        }
        id = R.id.emailLayout;
        TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
        if (emailLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.toolbar;
        LanvatoSignUpToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missing(rootView, id);
        }
        return new SignInFormBinding((LinearLayout) rootView, submitButton, passwordField, emailLayout, toolbar);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

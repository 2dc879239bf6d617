package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authentication.signup.LanvatoSignUpViewModel;
import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoSignUpButton;
import br.com.lanvato.design_system.LanvatoSignUpToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

/** The view binding of res/layout/sign_up_password.xml and the view model the screen hands it. */
public final class SignUpPasswordBinding implements ViewBinding {
    private final LinearLayout root;

    public final LanvatoSignUpButton buttonSignUp;
    public final LanvatoSignUpToolbar toolbar;
    public final MaterialTextView termos;
    public final TextInputEditText passwordInput;
    public final AppCompatImageView passwordRuleIcon;
    public final AppCompatImageView rule1Icon;
    public final AppCompatImageView rule2Icon;
    public final AppCompatImageView rule3Icon;
    public final AppCompatImageView rule4Icon;

    private LanvatoSignUpViewModel viewModel;

    private SignUpPasswordBinding(LinearLayout rootView, LanvatoSignUpButton buttonSignUp, LanvatoSignUpToolbar toolbar, MaterialTextView termos, TextInputEditText passwordInput, AppCompatImageView passwordRuleIcon, AppCompatImageView rule1Icon, AppCompatImageView rule2Icon, AppCompatImageView rule3Icon, AppCompatImageView rule4Icon) {
        this.root = rootView;
        this.buttonSignUp = buttonSignUp;
        this.toolbar = toolbar;
        this.termos = termos;
        this.passwordInput = passwordInput;
        this.passwordRuleIcon = passwordRuleIcon;
        this.rule1Icon = rule1Icon;
        this.rule2Icon = rule2Icon;
        this.rule3Icon = rule3Icon;
        this.rule4Icon = rule4Icon;
    }

    public LanvatoSignUpViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(LanvatoSignUpViewModel viewModel) {
        this.viewModel = viewModel;
        // The layout's two-way binding of the password input.
        TextBinding.bind(passwordInput, viewModel.getPassword());
    }

    public static SignUpPasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SignUpPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sign_up_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SignUpPasswordBinding bind(View rootView) {
        int id;
        id = R.id.buttonSignUp;
        LanvatoSignUpButton buttonSignUp = ViewBindings.findChildViewById(rootView, id);
        if (buttonSignUp == null) {
            throw missing(rootView, id);
        }
        id = R.id.toolbar;
        LanvatoSignUpToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missing(rootView, id);
        }
        id = R.id.termos;
        MaterialTextView termos = ViewBindings.findChildViewById(rootView, id);
        if (termos == null) {
            throw missing(rootView, id);
        }
        id = R.id.passwordInput;
        TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
        if (passwordInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.passwordRuleIcon;
        AppCompatImageView passwordRuleIcon = ViewBindings.findChildViewById(rootView, id);
        if (passwordRuleIcon == null) {
            throw missing(rootView, id);
        }
        id = R.id.rule1Icon;
        AppCompatImageView rule1Icon = ViewBindings.findChildViewById(rootView, id);
        if (rule1Icon == null) {
            throw missing(rootView, id);
        }
        id = R.id.rule2Icon;
        AppCompatImageView rule2Icon = ViewBindings.findChildViewById(rootView, id);
        if (rule2Icon == null) {
            throw missing(rootView, id);
        }
        id = R.id.rule3Icon;
        AppCompatImageView rule3Icon = ViewBindings.findChildViewById(rootView, id);
        if (rule3Icon == null) {
            throw missing(rootView, id);
        }
        id = R.id.rule4Icon;
        AppCompatImageView rule4Icon = ViewBindings.findChildViewById(rootView, id);
        if (rule4Icon == null) {
            throw missing(rootView, id);
        }
        return new SignUpPasswordBinding((LinearLayout) rootView, buttonSignUp, toolbar, termos, passwordInput, passwordRuleIcon, rule1Icon, rule2Icon, rule3Icon, rule4Icon);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authentication.signup.LanvatoSignUpViewModel;
import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoSignUpToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/** The view binding of res/layout/sign_up_email.xml and the view model the screen hands it. */
public final class SignUpEmailBinding implements ViewBinding {
    private final LinearLayout root;

    public final LanvatoSignUpToolbar toolbar;
    public final TextInputLayout emailInputLayout;
    public final MaterialButton buttonContinue;

    private LanvatoSignUpViewModel viewModel;

    private SignUpEmailBinding(LinearLayout rootView, LanvatoSignUpToolbar toolbar, TextInputLayout emailInputLayout, MaterialButton buttonContinue) {
        this.root = rootView;
        this.toolbar = toolbar;
        this.emailInputLayout = emailInputLayout;
        this.buttonContinue = buttonContinue;
    }

    public LanvatoSignUpViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(LanvatoSignUpViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static SignUpEmailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SignUpEmailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sign_up_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SignUpEmailBinding bind(View rootView) {
        int id;
        id = R.id.toolbar;
        LanvatoSignUpToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missing(rootView, id);
        }
        id = R.id.emailInputLayout;
        TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
        if (emailInputLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.buttonContinue;
        MaterialButton buttonContinue = ViewBindings.findChildViewById(rootView, id);
        if (buttonContinue == null) {
            throw missing(rootView, id);
        }
        return new SignUpEmailBinding((LinearLayout) rootView, toolbar, emailInputLayout, buttonContinue);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

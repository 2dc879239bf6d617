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
import com.google.android.material.textfield.TextInputEditText;

/** The view binding of res/layout/sign_up_name.xml and the view model the screen hands it. */
public final class SignUpNameBinding implements ViewBinding {
    private final LinearLayout root;

    public final LanvatoSignUpToolbar toolbar;
    public final MaterialButton buttonContinue;
    public final TextInputEditText nameInput;
    public final TextInputEditText emailInput;

    private LanvatoSignUpViewModel viewModel;

    private SignUpNameBinding(LinearLayout rootView, LanvatoSignUpToolbar toolbar, MaterialButton buttonContinue,
            TextInputEditText nameInput, TextInputEditText emailInput) {
        this.root = rootView;
        this.toolbar = toolbar;
        this.buttonContinue = buttonContinue;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
    }

    public LanvatoSignUpViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(LanvatoSignUpViewModel viewModel) {
        this.viewModel = viewModel;
        // The layout's bindings: the name and e-mail inputs two-way, continue moves on to the password step.
        TextBinding.bind(nameInput, viewModel.getName());
        TextBinding.bind(emailInput, viewModel.getEmail());
        buttonContinue.setOnClickListener(v -> viewModel.resetNameState());
    }

    public static SignUpNameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SignUpNameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sign_up_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SignUpNameBinding bind(View rootView) {
        int id;
        id = R.id.toolbar;
        LanvatoSignUpToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missing(rootView, id);
        }
        id = R.id.buttonContinue;
        MaterialButton buttonContinue = ViewBindings.findChildViewById(rootView, id);
        if (buttonContinue == null) {
            throw missing(rootView, id);
        }
        id = R.id.nameInput;
        TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
        if (nameInput == null) {
            throw missing(rootView, id);
        }
        id = R.id.emailInput;
        TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
        if (emailInput == null) {
            throw missing(rootView, id);
        }
        return new SignUpNameBinding((LinearLayout) rootView, toolbar, buttonContinue, nameInput, emailInput);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

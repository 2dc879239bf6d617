package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoSignUpButton;
import br.com.lanvato.design_system.LanvatoSignUpToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import forgotpassword.ForgotPasswordViewModel;

/** The view binding of res/layout/send_email.xml and the view model the screen hands it. */
public final class SendEmailBinding implements ViewBinding {
    private final LinearLayout root;

    public final LanvatoSignUpButton sendButton;
    public final TextInputLayout emailLayout;
    public final TextInputEditText emailEditText;
    public final LanvatoSignUpToolbar toolbar;

    private ForgotPasswordViewModel viewModel;

    private SendEmailBinding(LinearLayout rootView, LanvatoSignUpButton sendButton, TextInputLayout emailLayout, TextInputEditText emailEditText, LanvatoSignUpToolbar toolbar) {
        this.root = rootView;
        this.sendButton = sendButton;
        this.emailLayout = emailLayout;
        this.emailEditText = emailEditText;
        this.toolbar = toolbar;
    }

    public ForgotPasswordViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(ForgotPasswordViewModel viewModel) {
        this.viewModel = viewModel;
        // The layout's two-way binding of the e-mail input.
        TextBinding.bind(emailEditText, viewModel.getEmail());
    }

    public static SendEmailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SendEmailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.send_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SendEmailBinding bind(View rootView) {
        int id;
        id = R.id.sendButton;
        LanvatoSignUpButton sendButton = ViewBindings.findChildViewById(rootView, id);
        if (sendButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.emailLayout;
        TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
        if (emailLayout == null) {
            throw missing(rootView, id);
        }
        id = R.id.emailEditText;
        TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
        if (emailEditText == null) {
            throw missing(rootView, id);
        }
        id = R.id.toolbar;
        LanvatoSignUpToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missing(rootView, id);
        }
        return new SendEmailBinding((LinearLayout) rootView, sendButton, emailLayout, emailEditText, toolbar);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

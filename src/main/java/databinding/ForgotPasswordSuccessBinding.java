package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoSignUpToolbar;
import com.google.android.material.button.MaterialButton;
import forgotpassword.presentation.ForgotPasswordSuccessViewModel;

/** The view binding of res/layout/forgot_password_success.xml and the view model the screen hands it. */
public final class ForgotPasswordSuccessBinding implements ViewBinding {
    private final LinearLayout root;

    public final LanvatoSignUpToolbar toolbar;
    public final MaterialButton backButton;

    private ForgotPasswordSuccessViewModel viewModel;

    private ForgotPasswordSuccessBinding(LinearLayout rootView, LanvatoSignUpToolbar toolbar, MaterialButton backButton) {
        this.root = rootView;
        this.toolbar = toolbar;
        this.backButton = backButton;
    }

    public ForgotPasswordSuccessViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(ForgotPasswordSuccessViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static ForgotPasswordSuccessBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ForgotPasswordSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.forgot_password_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ForgotPasswordSuccessBinding bind(View rootView) {
        int id;
        id = R.id.toolbar;
        LanvatoSignUpToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missing(rootView, id);
        }
        id = R.id.backButton;
        MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
        if (backButton == null) {
            throw missing(rootView, id);
        }
        return new ForgotPasswordSuccessBinding((LinearLayout) rootView, toolbar, backButton);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

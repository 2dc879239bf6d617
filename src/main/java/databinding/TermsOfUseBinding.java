package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoSignUpButton;
import com.google.android.material.textview.MaterialTextView;
import termsofuse.TermsOfUseViewModel;

/** The view binding of res/layout/terms_of_use.xml and the view model the screen hands it. */
public final class TermsOfUseBinding implements ViewBinding {
    private final LinearLayout root;

    public final MaterialTextView labelTermos;
    public final LanvatoSignUpButton signUpButton;

    private TermsOfUseViewModel viewModel;

    private TermsOfUseBinding(LinearLayout rootView, MaterialTextView labelTermos, LanvatoSignUpButton signUpButton) {
        this.root = rootView;
        this.labelTermos = labelTermos;
        this.signUpButton = signUpButton;
    }

    public TermsOfUseViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(TermsOfUseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static TermsOfUseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TermsOfUseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.terms_of_use, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TermsOfUseBinding bind(View rootView) {
        int id;
        id = R.id.labelTermos;
        MaterialTextView labelTermos = ViewBindings.findChildViewById(rootView, id);
        if (labelTermos == null) {
            throw missing(rootView, id);
        }
        id = R.id.signUpButton;
        LanvatoSignUpButton signUpButton = ViewBindings.findChildViewById(rootView, id);
        if (signUpButton == null) {
            throw missing(rootView, id);
        }
        return new TermsOfUseBinding((LinearLayout) rootView, labelTermos, signUpButton);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

package a7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.auth.navigation.LanvatoHomeAuthenticationViewModel;
import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoSignUpToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/** The view binding of res/layout/container_home_authentication.xml and the view model the screen hands it. */
public final class ContainerHomeAuthenticationBinding implements ViewBinding {
    private final LinearLayout root;

    public final View mbSignInWithGoogle;
    public final AppCompatImageView imgOthers;
    public final LanvatoSignUpToolbar toolbar;
    public final LinearLayout primaryActionContainer;
    public final MaterialTextView txtLoginTerms;
    public final LinearLayout termsContainer;
    public final MaterialTextView primaryActionText;
    public final MaterialButton primaryActionButton;

    private LanvatoHomeAuthenticationViewModel viewModel;

    private ContainerHomeAuthenticationBinding(LinearLayout rootView, View mbSignInWithGoogle, AppCompatImageView imgOthers, LanvatoSignUpToolbar toolbar, LinearLayout primaryActionContainer, MaterialTextView txtLoginTerms, LinearLayout termsContainer, MaterialTextView primaryActionText, MaterialButton primaryActionButton) {
        this.root = rootView;
        this.mbSignInWithGoogle = mbSignInWithGoogle;
        this.imgOthers = imgOthers;
        this.toolbar = toolbar;
        this.primaryActionContainer = primaryActionContainer;
        this.txtLoginTerms = txtLoginTerms;
        this.termsContainer = termsContainer;
        this.primaryActionText = primaryActionText;
        this.primaryActionButton = primaryActionButton;
    }

    public LanvatoHomeAuthenticationViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(LanvatoHomeAuthenticationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static ContainerHomeAuthenticationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContainerHomeAuthenticationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.container_home_authentication, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContainerHomeAuthenticationBinding bind(View rootView) {
        int id;
        id = R.id.mbSignInWithGoogle;
        View mbSignInWithGoogle = ViewBindings.findChildViewById(rootView, id);
        if (mbSignInWithGoogle == null) {
            throw missing(rootView, id);
        }
        id = R.id.imgOthers;
        AppCompatImageView imgOthers = ViewBindings.findChildViewById(rootView, id);
        if (imgOthers == null) {
            throw missing(rootView, id);
        }
        id = R.id.toolbar;
        LanvatoSignUpToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missing(rootView, id);
        }
        id = R.id.primaryActionContainer;
        LinearLayout primaryActionContainer = ViewBindings.findChildViewById(rootView, id);
        if (primaryActionContainer == null) {
            throw missing(rootView, id);
        }
        id = R.id.txtLoginTerms;
        MaterialTextView txtLoginTerms = ViewBindings.findChildViewById(rootView, id);
        if (txtLoginTerms == null) {
            throw missing(rootView, id);
        }
        id = R.id.termsContainer;
        LinearLayout termsContainer = ViewBindings.findChildViewById(rootView, id);
        if (termsContainer == null) {
            throw missing(rootView, id);
        }
        id = R.id.primaryActionText;
        MaterialTextView primaryActionText = ViewBindings.findChildViewById(rootView, id);
        if (primaryActionText == null) {
            throw missing(rootView, id);
        }
        id = R.id.primaryActionButton;
        MaterialButton primaryActionButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryActionButton == null) {
            throw missing(rootView, id);
        }
        return new ContainerHomeAuthenticationBinding((LinearLayout) rootView, mbSignInWithGoogle, imgOthers, toolbar, primaryActionContainer, txtLoginTerms, termsContainer, primaryActionText, primaryActionButton);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

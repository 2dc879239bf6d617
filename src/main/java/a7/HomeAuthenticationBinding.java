package a7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** The view binding of res/layout/home_authentication.xml. */
public final class HomeAuthenticationBinding implements ViewBinding {
    private final LinearLayout root;

    public final ContainerHomeTextsBinding containerHomeTexts;
    public final ContainerHomeAuthenticationBinding containerHomeAuthentication;

    private HomeAuthenticationBinding(LinearLayout rootView, ContainerHomeTextsBinding containerHomeTexts, ContainerHomeAuthenticationBinding containerHomeAuthentication) {
        this.root = rootView;
        this.containerHomeTexts = containerHomeTexts;
        this.containerHomeAuthentication = containerHomeAuthentication;
    }

    public static HomeAuthenticationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HomeAuthenticationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_authentication, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HomeAuthenticationBinding bind(View rootView) {
        int id;
        id = R.id.containerHomeTexts;
        View containerHomeTextsView = ViewBindings.findChildViewById(rootView, id);
        if (containerHomeTextsView == null) {
            throw missing(rootView, id);
        }
        ContainerHomeTextsBinding containerHomeTexts = ContainerHomeTextsBinding.bind(containerHomeTextsView);
        id = R.id.containerHomeAuthentication;
        View containerHomeAuthenticationView = ViewBindings.findChildViewById(rootView, id);
        if (containerHomeAuthenticationView == null) {
            throw missing(rootView, id);
        }
        ContainerHomeAuthenticationBinding containerHomeAuthentication = ContainerHomeAuthenticationBinding.bind(containerHomeAuthenticationView);
        return new HomeAuthenticationBinding((LinearLayout) rootView, containerHomeTexts, containerHomeAuthentication);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

package a7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/** The view binding of res/layout/container_home_texts.xml. */
public final class ContainerHomeTextsBinding implements ViewBinding {
    private final LinearLayout root;

    public final MaterialButton showLoginButton;
    public final MaterialTextView titleText;
    public final MaterialTextView descriptionText;

    private ContainerHomeTextsBinding(LinearLayout rootView, MaterialButton showLoginButton, MaterialTextView titleText, MaterialTextView descriptionText) {
        this.root = rootView;
        this.showLoginButton = showLoginButton;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

    public static ContainerHomeTextsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContainerHomeTextsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.container_home_texts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContainerHomeTextsBinding bind(View rootView) {
        int id;
        id = R.id.showLoginButton;
        MaterialButton showLoginButton = ViewBindings.findChildViewById(rootView, id);
        if (showLoginButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.titleText;
        MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missing(rootView, id);
        }
        id = R.id.descriptionText;
        MaterialTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
        if (descriptionText == null) {
            throw missing(rootView, id);
        }
        return new ContainerHomeTextsBinding((LinearLayout) rootView, showLoginButton, titleText, descriptionText);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

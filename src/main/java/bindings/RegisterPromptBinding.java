package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/** The view binding of res/layout/register_prompt.xml. */
public final class RegisterPromptBinding implements ViewBinding {
    private final LinearLayout root;

    public final MaterialTextView titleText;
    public final MaterialTextView messageText;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    private RegisterPromptBinding(LinearLayout rootView, MaterialTextView titleText, MaterialTextView messageText, MaterialButton primaryButton, MaterialButton secondaryButton) {
        this.root = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    public static RegisterPromptBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RegisterPromptBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.register_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RegisterPromptBinding bind(View rootView) {
        int id;
        id = R.id.titleText;
        MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missing(rootView, id);
        }
        id = R.id.messageText;
        MaterialTextView messageText = ViewBindings.findChildViewById(rootView, id);
        if (messageText == null) {
            throw missing(rootView, id);
        }
        id = R.id.primaryButton;
        MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.secondaryButton;
        MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
        if (secondaryButton == null) {
            throw missing(rootView, id);
        }
        return new RegisterPromptBinding((LinearLayout) rootView, titleText, messageText, primaryButton, secondaryButton);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
